package com.application.xeropan.shop.model;

import java.io.Serializable;

/**
 * A shop offer as the popups get it with its call-to-action title.
 */
public class BillingVM implements Serializable {

    /**
     * A fixed id keeps earlier serialized offers readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
}
