/*
 * Reduces billing outcomes to purchased or not purchased. A verified premium or ITEM_ALREADY_OWNED
 * counts as purchased, and every other error, DEVELOPER_ERROR included, counts as not purchased.
 * The subclass's boolean is returned unchanged, and the billing class drops this listener when it
 * is true.
 */
package com.cymeza.opusplayer3.billingv7;

import com.android.billingclient.api.BillingClient;

public abstract class OnPurchasePremiumVersion implements PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {

    public abstract boolean onPremiumVersionPurchased();
    public abstract boolean onPremiumVersionNotPurchased();

    @Override
    public boolean onPremiumVerified(boolean isPremium) {
        if (isPremium) {
            return onPremiumVersionPurchased();
        }else {
            return onPremiumVersionNotPurchased();
        }
    }

    @Override
    public boolean onOtherError(int error) {
        switch (error) {
            // Already owning the item means the user holds premium, so it is handled like a
            // finished purchase.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            {
                return onPremiumVersionPurchased();
            }
            // Unlike OnPremiumShowAdsListener, a developer error here does not throw.
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            {
                return onPremiumVersionNotPurchased();
            }
            default:
                return onPremiumVersionNotPurchased();
        }
    }

    @Override
    public boolean onServiceDisconnectedError() {
        return onPremiumVersionNotPurchased();
    }

    @Override
    public boolean onDeveloperError() {
        return onPremiumVersionNotPurchased();
    }

    @Override
    public boolean onFeatureNotSupportedError() {
        return onPremiumVersionNotPurchased();
    }

    @Override
    public boolean onUnexpectedError() {
        return onPremiumVersionNotPurchased();
    }

    @Override
    public boolean onBillingUnavailable() {
        return onPremiumVersionNotPurchased();
    }
}
