package com.application.xeropan.presentation;

/**
 * Holds the list still while an info box inside it collapses.
 */
public interface InfoCloseController {

    /**
     * Paired with enableRecyclerViewScroll, which lets the list scroll again.
     */
    void disableRecyclerViewScroll();

    void enableRecyclerViewScroll();
}
