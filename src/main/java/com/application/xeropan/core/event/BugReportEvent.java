package com.application.xeropan.core.event;

/**
 * Posted when the user asks to send a bug report from an error dialog.
 */
public class BugReportEvent {
}
