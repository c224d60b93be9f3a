package com.application.xeropan.shop.logic;

import org.androidannotations.annotations.EBean;

/**
 * Sales flow bean (shop offers and the user refresh after a purchase). The helpers that hold it
 * call nothing on it yet; the shop screens add its members when they come in.
 */
@EBean(scope = EBean.Scope.Singleton)
public class SalesFlowManager {
}
