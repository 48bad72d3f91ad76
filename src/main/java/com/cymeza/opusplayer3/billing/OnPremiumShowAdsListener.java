/*
 * Reduces every billing verification outcome to showAds or doNotShowAds, which subclasses
 * implement, and passes their return value back as the release flag. Verified premium and
 * ITEM_ALREADY_OWNED hide ads, DEVELOPER_ERROR arriving through onOtherError throws, and every
 * other outcome shows ads.
 */
package com.cymeza.opusplayer3.billing;

import com.android.billingclient.api.BillingClient;

public abstract class OnPremiumShowAdsListener implements PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener{

    @Override
    public boolean onPremiumVerified(boolean premium) {
        if ( premium) {
            return doNotShowAds();
        }
        return showAds();
    }

    @Override
    public boolean onOtherError(int CODE) {
        if (CODE == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            // The exception goes to whoever called onOtherError, while the separate
            // onDeveloperError callback below shows ads instead.
            throw new DeveloperErrorException();
        }
    if (CODE == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
        return doNotShowAds();
    }
    return showAds();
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
    public boolean onBillingUnavailable(){
        return showAds();
    }

    protected abstract boolean showAds ();
    protected abstract boolean doNotShowAds ();
}
