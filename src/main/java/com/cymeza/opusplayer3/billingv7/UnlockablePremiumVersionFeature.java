package com.cymeza.opusplayer3.billingv7;

import com.obdatec.utility.LockedFeature;

/**
 * Unlocked either by the premium purchase or by an explicit call to unlock. Without a billing
 * instance only unlock can open it.
 */
public abstract class UnlockablePremiumVersionFeature extends LockedFeature {

    private boolean unlocked = false;
    private final PremiumVersionInAppBilling premiumVersion;

    public UnlockablePremiumVersionFeature(PremiumVersionInAppBilling premiumVersion) {
        this.premiumVersion = premiumVersion;
    }

    /**
     * Only the local flag changes; the shared premium state and the saved preference stay as they
     * are.
     */
    public void unlock() {
        this.unlocked = true;
        onFeatureChecked(true);
    }

    /**
     * Billing is queried only when neither the premium state nor the local flag is set; otherwise
     * the result is reported at once. Every billing error counts as locked. The result goes to the
     * LockedFeature version of onFeatureChecked directly, skipping any override in subclasses.
     */
    @Override
    public void checkFeatureUnlocked() {
        if (unlocked || (premiumVersion != null && premiumVersion.isPremium())) {
            super.onFeatureChecked(true);
        } else if (premiumVersion == null) {
            super.onFeatureChecked(false);
        } else {
            premiumVersion.queryPurchasedPremium(new OnPurchasePremiumVersion() {
                @Override
                public boolean onPremiumVersionPurchased() {
                    UnlockablePremiumVersionFeature.super.onFeatureChecked(true);
                    return true;
                }

                @Override
                public boolean onPremiumVersionNotPurchased() {
                    UnlockablePremiumVersionFeature.super.onFeatureChecked(false);
                    return true;
                }
            });
        }
    }

    @Override
    public void onFeatureLocked() {
        //Ask to buy premium
        showBuyDialog();
    }

    protected abstract void showBuyDialog();
}
