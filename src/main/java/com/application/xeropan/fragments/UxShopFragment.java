package com.application.xeropan.fragments;

import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.model.BillingVM;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The shop page. Billing is a service this build does not reach (a stand-in): the user stays
 * unpaid, and an offer title asked for by a popup comes back as a failure with its message.
 */
@EFragment(R.layout.fragment_ux_shop)
public class UxShopFragment extends XFragment {

    /**
     * Told the title of the pro offer for a popup's button.
     */
    public interface CtaTitleCallback {
        void ctaTitleReady(BillingVM vm, String ctaTitle, boolean trialOnly);

        void onFail(String message, boolean trialOnly);
    }

    /**
     * The purchase part of the shop: what a purchase started now is tracked as.
     */
    public static class BaseSubscriptionComponent {
        private SubscriptionTrackingHelper.PurchaseType purchaseType;

        public SubscriptionTrackingHelper.PurchaseType getPurchaseType() {
            return purchaseType;
        }

        public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType purchaseType) {
            this.purchaseType = purchaseType;
        }
    }

    @ViewById
    TextView shopStatus;
    @ViewById
    TextView shopOffer;

    private final BaseSubscriptionComponent baseSubscriptionComponent = new BaseSubscriptionComponent();
    private boolean bestDealPurchaseRequested;

    void init() {
        prepareScreen();
    }

    public BaseSubscriptionComponent getBaseSubscriptionComponent() {
        return baseSubscriptionComponent;
    }

    public void setPurchaseType(SubscriptionTrackingHelper.PurchaseType purchaseType) {
        baseSubscriptionComponent.setPurchaseType(purchaseType);
    }

    /**
     * With no billing, no offer comes: the callback gets the failure message.
     */
    public void getTitleForPopupCTA(CtaTitleCallback callback) {
        // A null callback is allowed and nothing is told. trialOnly is always false here, since no
        // offer, trial or not, is ever looked up.
        if (callback != null) {
            callback.onFail(app.getString(R.string.shop_billing_unavailable), false);
        }
    }

    /**
     * Asks for the best offer's purchase to start once the shop is shown.
     */
    public void provideStartBestDealPurchaseCommand() {
        bestDealPurchaseRequested = true;
        // prepareScreen returns early while the views are unbound, so calling this before the view
        // exists only sets the flag.
        prepareScreen();
    }

    /**
     * Shows the user's subscription state and that no offer can be bought.
     */
    public void prepareScreen() {
        // Null before the views are bound and again after onDestroyView. shopOffer is bound and
        // dropped together with it, so this one check covers both.
        if (shopStatus == null) {
            return;
        }
        // Each link can be null (no user yet, no state, no payment). Any missing link counts as
        // free, never as pro.
        boolean pro = app.getCurrentUser() != null && app.getCurrentUser().getState() != null
                && app.getCurrentUser().getState().getPayment() != null && app.getCurrentUser().getState().getPayment().isProStatus();
        shopStatus.setText(pro ? R.string.shop_status_pro : R.string.shop_status_free);
        shopOffer.setText(R.string.shop_billing_unavailable);
    }

    /**
     * Shows the sales screen with the user as already loaded.
     */
    public void handleFullScreenSalesPopupWithoutUserRefresh() {
        prepareScreen();
    }
}
