package com.application.xeropan.core.event;

/**
 * Posted when a test was answered wrongly or only partly right, so the correct answer is shown.
 */
public class ActivateCorrectAnswerEvent {
}
