/*
 * Decides ads from the premium check. When ads should be shown it posts the consent action's check
 * to the activity's UI thread, and when premium is confirmed it defers to onPremiumVersion.
 */
package com.cymeza.opusplayer3.billing;

import android.app.Activity;

import com.cymeza.opusplayer3.consent.GoogleRequestConsentAction;

public abstract class OnFirstConsentPremiumListener extends OnPremiumShowAdsListener {

    protected Activity mActivity;
    protected GoogleRequestConsentAction mRequestConsentAction;

    public OnFirstConsentPremiumListener(Activity activity, GoogleRequestConsentAction requestConsentAction) {
        mActivity = activity;
        mRequestConsentAction = requestConsentAction;
    }

    @Override
    protected boolean showAds() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRequestConsentAction.checkConsentStatus();
            }
        });
        // Returns true before the posted check has run, so the caller releases this listener at
        // once.
        return true;
    }

    @Override
    protected boolean doNotShowAds() {
        return onPremiumVersion();
    }

    protected abstract boolean onPremiumVersion ();
}
