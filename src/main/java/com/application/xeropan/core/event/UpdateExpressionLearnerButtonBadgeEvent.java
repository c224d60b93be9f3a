package com.application.xeropan.core.event;

/**
 * Asks the expression learner button to refresh its badge.
 */
public class UpdateExpressionLearnerButtonBadgeEvent {
}
