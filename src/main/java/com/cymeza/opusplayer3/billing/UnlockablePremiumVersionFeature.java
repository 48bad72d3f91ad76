/*
 * Ties a locked feature to premium state. checkFeatureUnlocked reports unlocked at once when the
 * billing object already reports premium or unlock was called; otherwise it queries purchases and
 * reports the answer through an inner listener. unlock and lock set the local flag and report
 * straight away.
 */
package com.cymeza.opusplayer3.billing;

import com.cymeza.customlibrary.LockedFeature;

public abstract class UnlockablePremiumVersionFeature extends LockedFeature {

    private boolean unlocked = false;
    private PremiumVersionInAppBilling premiumVersion;

    public UnlockablePremiumVersionFeature(PremiumVersionInAppBilling premiumVersion) {
        this.premiumVersion = premiumVersion;
    }

    public void unlock () {
        this.unlocked = true;
        onFeatureChecked(true);
    }

    public void lock () {
        // Clearing the flag does not clear the billing object's premium state, so a later
        // checkFeatureUnlocked still reports unlocked while isPremium returns true.
        this.unlocked = false;
        onFeatureChecked(false);
    }

    @Override
    public void checkFeatureUnlocked() {
        SimpleSingleOnAfterPremiumVerifiedListenerImpl listener = new SimpleSingleOnAfterPremiumVerifiedListenerImpl();
        // The query replaces the billing object's current listener, and if its billing manager has
        // been destroyed the query does nothing, so no result is reported.
        if (!premiumVersion.isPremium() && !unlocked) {
            //query purchases for premium version
            premiumVersion.queryPurchasedPremium(listener);
        } else {
            //already available
            listener.onPremiumVersionAvailable();
        }
    }

    @Override
    public void onFeatureLocked() {
        //Ask to buy premium
        showBuyDialog();
    }

    private class SimpleSingleOnAfterPremiumVerifiedListenerImpl extends SimpleSingleOnAfterPremiumVerifiedListener {
        @Override
        protected void onPremiumVersionAvailable() {
            // The qualified super call reaches the parent's onFeatureChecked directly and skips
            // any override in a subclass of this class.
            UnlockablePremiumVersionFeature.super.onFeatureChecked(true);
        }

        @Override
        protected void onPremiumVersionUnavailable() {
            UnlockablePremiumVersionFeature.super.onFeatureChecked(false);
        }
    }

    protected abstract void showBuyDialog ();
}
