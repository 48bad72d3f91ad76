/*
 * Maps billing verification outcomes to two abstract callbacks, purchased or not purchased, and
 * returns each callback's boolean as the release flag. Only a verified premium, or
 * ITEM_ALREADY_OWNED in onOtherError, counts as purchased. Every error, DEVELOPER_ERROR included,
 * counts as not purchased.
 */
package com.cymeza.opusplayer3.billing;

import com.android.billingclient.api.BillingClient;

public abstract class OnPurchasePremiumVersion implements PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener{

        @Override
        public boolean onPremiumVerified(boolean premium) {
            if (premium) {
                //premium version purchased
                return onPremiumVersionPurchased();
            }
            //premium version not purchased
            return onPremiumVersionNotPurchased();
        }

        @Override
        public boolean onOtherError(int CODE) {
            // Gives the same result as the fall-through return below.
            if ( CODE == BillingClient.BillingResponseCode.DEVELOPER_ERROR ){
                return onPremiumVersionNotPurchased();
            }
            // The billing library reports ITEM_ALREADY_OWNED when the item is already bought, so
            // it is treated as a purchase.
            if ( CODE == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ){
                return onPremiumVersionPurchased();
            }
            return onPremiumVersionNotPurchased();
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
    public boolean onBillingUnavailable(){
        return onPremiumVersionNotPurchased();
    }

        public abstract boolean onPremiumVersionPurchased ();

        public abstract boolean onPremiumVersionNotPurchased ();
}
