package com.application.xeropan.shop.helper;

/**
 * What a subscription purchase is tracked as.
 */
public class SubscriptionTrackingHelper {

    /**
     * Where the purchase was started from.
     */
    public enum PurchaseType {
        /**
         * A purchase is tracked as starting from one of these two places.
         */
        UNLOCK_ISLAND,
        SPECIAL_OFFER
    }
}
