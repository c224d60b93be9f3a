package com.application.xeropan.shop.logic;

/**
 * What the shop is opened for.
 */
public interface ShopProvider {

    /**
     * TIMER is the only reason the shop is opened for.
     */
    enum ProvideFor {
        /**
         * Opened from the lesson timer.
         */
        TIMER
    }
}
