package com.application.xeropan.models.enums;

/**
 * Payment status of an expression category, as sent by the server. No status is named by the code
 * yet.
 */
public enum PaymentStatus {
}
