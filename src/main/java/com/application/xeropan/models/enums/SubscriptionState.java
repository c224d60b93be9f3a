package com.application.xeropan.models.enums;

/**
 * Whether content that needs a subscription can be used; AVAILABLE means it can.
 */
public enum SubscriptionState {
    /**
     * With one constant, AVAILABLE is the only state the code can name.
     */
    AVAILABLE
}
