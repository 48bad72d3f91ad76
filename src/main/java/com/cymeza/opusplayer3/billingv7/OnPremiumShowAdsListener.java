/*
 * Turns billing outcomes into two subclass choices. A verified premium or ITEM_ALREADY_OWNED calls
 * doNotShowAds, DEVELOPER_ERROR passed to onOtherError throws DeveloperErrorException, and every
 * other outcome calls showAds. Each choice's boolean is returned unchanged to the billing class,
 * where true means stop listening.
 */
package com.cymeza.opusplayer3.billingv7;

import com.android.billingclient.api.BillingClient;

public abstract class OnPremiumShowAdsListener implements PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {

    @Override
    public boolean onPremiumVerified(boolean isPremium) {
        if (isPremium) {
            return doNotShowAds();
        }else {
            return showAds();
        }
    }

    @Override
    public boolean onOtherError(int error) {
        switch (error) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            {
                    // Thrown as an Error, so it leaves the billing callback instead of returning a
                    // choice.
                    throw new DeveloperErrorException();
            }

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            {
                return doNotShowAds();
            }

            default:
                return showAds();
        }

    }

    @Override
    public boolean onServiceDisconnectedError() {
        return showAds();
    }

    @Override
    public boolean onDeveloperError() {
        return showAds();
    }

    @Override
    public boolean onFeatureNotSupportedError() {
        return showAds();
    }

    @Override
    public boolean onUnexpectedError() {
        return showAds();
    }

    @Override
    public boolean onBillingUnavailable() {
        return showAds();
    }

    protected abstract boolean showAds();
    protected abstract boolean doNotShowAds();
}
