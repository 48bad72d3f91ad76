/*
 * Premium-check listener that, when ads should be shown, posts the consent status check to the
 * activity's UI thread and reports the outcome as handled; for premium users it defers to the
 * subclass's onPremiumVersion.
 */
package com.cymeza.opusplayer3.billingv7;

import android.app.Activity;

import com.cymeza.opusplayer3.consent.GoogleRequestConsentAction;

public abstract class OnFirstConsentPremiumListener extends OnPremiumShowAdsListener {

    protected GoogleRequestConsentAction mRequestConsentAction;
    protected Activity mActivity;

    public OnFirstConsentPremiumListener(Activity activity, GoogleRequestConsentAction requestConsentAction)
    {
        super();
        mActivity = activity;
        mRequestConsentAction = requestConsentAction;
    }

    @Override
    public boolean showAds() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequestConsentAction.checkConsentStatus();
            }
        });
        // True ends the check, so the billing class drops this listener.
        return true;
    }

    @Override
    protected boolean doNotShowAds() {
        return onPremiumVersion();
    }

    protected abstract boolean onPremiumVersion();
}
