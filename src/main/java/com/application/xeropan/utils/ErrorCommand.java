package com.application.xeropan.utils;

/**
 * An action queued while the error dialog is open: retry executes it, cancel undoes it.
 */
public interface ErrorCommand {

    void execute();

    /**
     * Called for cancel, so it should leave state as it was before the command was queued.
     */
    void undo();
}
