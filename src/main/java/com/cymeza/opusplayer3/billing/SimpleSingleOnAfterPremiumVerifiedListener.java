/*
 * Adapts all seven verification callbacks to two abstract notifications, available and
 * unavailable. Every callback returns true, so a caller that honours the release flag calls it
 * only once and never sends a second notification after a retry.
 */
package com.cymeza.opusplayer3.billing;

import com.cymeza.opusplayer3.billingv7.PremiumVersionInAppBilling;

/*
Reports only whether the premium version is available: every error counts as unavailable,
and the listener is always released after the first notification
 */
public abstract class SimpleSingleOnAfterPremiumVerifiedListener implements PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener{

    @Override
    public boolean onPremiumVerified(boolean premium) {
        if (premium) {
            onPremiumVersionAvailable();
        } else {
            onPremiumVersionUnavailable();
        }
        // Returning true after notifying tells the caller to drop this listener instead of keeping
        // it for a later result.
        return true;
    }

    @Override
    public boolean onOtherError(int CODE) {
        // The code is ignored, so any response code without a dedicated callback becomes
        // unavailable.
        onPremiumVersionUnavailable();
        return true;
    }

    @Override
    public boolean onServiceDisconnectedError() {
        onPremiumVersionUnavailable();
        return true;
    }

    @Override
    public boolean onDeveloperError() {
        onPremiumVersionUnavailable();
        return true;
    }

    @Override
    public boolean onFeatureNotSupportedError() {
        onPremiumVersionUnavailable();
        return true;
    }

    @Override
    public boolean onUnexpectedError() {
        onPremiumVersionUnavailable();
        return true;
    }

    @Override
    public boolean onBillingUnavailable() {
        onPremiumVersionUnavailable();
        return true;
    }

    protected abstract void onPremiumVersionAvailable ();
    protected abstract void onPremiumVersionUnavailable ();
}
