package com.application.xeropan.core.event;

/**
 * Asks the chat to drop the focus and the selection of its message list.
 */
public class TerminateSelectionEvent {
}
