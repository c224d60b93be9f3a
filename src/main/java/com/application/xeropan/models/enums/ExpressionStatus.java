package com.application.xeropan.models.enums;

/**
 * Learning status of an expression, as sent by the server. No status is named by the code yet.
 */
public enum ExpressionStatus {
}
