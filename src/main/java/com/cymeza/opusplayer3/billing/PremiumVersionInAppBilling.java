package com.cymeza.opusplayer3.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.util.List;

/**
 * Checks and buys the single in-app SKU through BillingManager and reports to one listener at a
 * time; each new query or purchase replaces the pending listener.
 */
public class PremiumVersionInAppBilling {

    public static final String SHARED_PREF_NAME = "premium_sh_pref";
    public static final String IS_PREMIUM_KEY = "is_premium";

    /**
     * apply() writes to disk in the background, but a read right after it already returns the new
     * value.
     */
    public static void savePremiumStatusInSharedPreference (Context context, boolean isPremium) {
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(IS_PREMIUM_KEY, isPremium).apply();
    }

    /**
     * Returns false when nothing was ever saved.
     */
    public static boolean getPremiumStatusFromSharedPreference(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(IS_PREMIUM_KEY, false);
    }

    /**
     * Static, so the last result is shared by every instance in the process and survives
     * onDestroy.
     */
    private static boolean isPremium = false;

    private String PREMIUM_SKU;

    private boolean firstCheck = true;


    private BillingManager mBillingManager;

    private Activity mActivity;

    private OnAfterPremiumVerifiedListener mOnAfterPremiumVerifiedListener;

    private boolean checkFromRemote;

    public interface OnAfterPremiumVerifiedListener {
        /*
        Called after checking if the premium version was bought
        @param - boolean -> true if premium, false otherwise
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onPremiumVerified(boolean premium);

        /*
        Called in case of a response code, which is not
            -OK
            -BILLING_UNAVAILABLE
            -FEATURE_NOT_SUPPORTED
            -SERVICE_DISCONNECTED
            -DEVELOPER_ERROR
            -ERROR
        @param - int -> one of the billing response codes
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onOtherError(int CODE);

        /*
        Called in case of a error:
            -SERVICE_DISCONNECTED
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onServiceDisconnectedError();

        /*
        In case of error:
            -DEVELOPER_ERROR
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onDeveloperError();

        /*
        Called in case of error:
            -FEATURE_NOT_SUPPORTED
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onFeatureNotSupportedError();

        /*
        Called in case of error:
            -ERROR
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onUnexpectedError ();

        /*
        Called in case of error:
             -BILLING_UNAVAILABLE
        @return - boolean -> true if the listener can be deleted; false if the listener has to be saved and called again later
         */
        boolean onBillingUnavailable ();
    }

    public PremiumVersionInAppBilling(Activity parent, String premiumVersionSKU, OnAfterPremiumVerifiedListener listener, boolean checkFromRemote) {
        PREMIUM_SKU = premiumVersionSKU;
        mActivity = parent;
        mOnAfterPremiumVerifiedListener = listener;
        this.checkFromRemote = checkFromRemote;
        // Both purchase updates and start errors reach the pending listener through these two
        // inner classes.
        mBillingManager = new BillingManager(mActivity, new UpdateListener(), new OnStartingError());
    }

    public void checkPurchaseFromRemote(boolean doCheck) {
        // Takes effect on the next purchase update.
        checkFromRemote = doCheck;
    }

    public void purchasePremiumVersion(OnAfterPremiumVerifiedListener listener) {
        // After onDestroy these requests are ignored and the listener is never called.
        if ( mBillingManager != null ){
            // The listener is stored before the request so that errors reported while starting
            // reach it.
            mOnAfterPremiumVerifiedListener = listener;
            mBillingManager.initiatePurchaseFlow(PREMIUM_SKU, BillingClient.SkuType.INAPP, new OnStartingError());
        }
    }

    public void onDestroy() {
        if ( mBillingManager != null ) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
    }

    public void queryPurchasedPremium(OnAfterPremiumVerifiedListener listener) {
        if ( mBillingManager != null ) {
            mOnAfterPremiumVerifiedListener = listener;
            mBillingManager.queryPurchases(new OnStartingError());
        }
    }

    public boolean isPremium() {
        return isPremium;
    }

    private class UpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onPurchaseUpdatedError(int CODE) {
            manageError(CODE);
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            boolean found = false;

            // A purchase can list several SKUs, and the premium one may be any of them; an empty
            // list makes isPremium false.
            for (int i = 0; i < purchases.size(); i++) {
                for (String sku : purchases.get(i).getSkus()) {
                    if (PREMIUM_SKU.equals(sku))
                        found = true;
                }
            }
            // Overwrites the shared value, so a later update without the SKU turns premium off.
            isPremium = found;

            // Saved before the history check, so the stored value can stay false while the history
            // later sets isPremium to true.
            savePremiumStatusInSharedPreference(mActivity, isPremium);

            if (checkFromRemote) {
                // History is queried only when current purchases lack the SKU and the manager
                // still exists.
                if ( !isPremium && mBillingManager != null) {
                    mBillingManager.queryInAppPurchaseHistoryAsync(new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                            // A failed or null history answer leaves isPremium false; the listener
                            // is still notified.
                            if ((result.getResponseCode() == BillingClient.BillingResponseCode.OK) && (list != null)) {
                                int i;
                                for ( i=0; i< list.size(); i++) {
                                    for ( String sku : list.get(i).getSkus()) {
                                        if (PREMIUM_SKU.equals(sku)) {
                                            // This value is not written to shared preferences.
                                            isPremium = true;
                                        }
                                    }
                                }
                            }

                            // The listener is released only if it returns true; otherwise it stays
                            // for the next update.
                            if ( mOnAfterPremiumVerifiedListener != null && mOnAfterPremiumVerifiedListener.onPremiumVerified(isPremium) ) {
                                mOnAfterPremiumVerifiedListener = null;
                            }
                        }
                    });
                } else {
                    if ( mOnAfterPremiumVerifiedListener != null && mOnAfterPremiumVerifiedListener.onPremiumVerified(isPremium) ) {
                        mOnAfterPremiumVerifiedListener = null;
                    }
                }
            } else {
                if ( mOnAfterPremiumVerifiedListener != null && mOnAfterPremiumVerifiedListener.onPremiumVerified(isPremium) ) {
                    mOnAfterPremiumVerifiedListener = null;
                }
            }
        }

        @Override
        public void onBillingClientSetupFinished() {
        }

        @Override
        public void onConsumeFinished(String token, int result) {

        }
    }

    private class OnStartingError implements BillingManager.OnErrorListener {
        @Override
        public void onError(int CODE) {
            manageError(CODE);
        }
    }

    /**
     * Routes a response code to the matching callback; without a pending listener the code is
     * dropped.
     */
    private void manageError(int CODE) {
        if (mOnAfterPremiumVerifiedListener != null) {
            boolean deleteListener = true;
            switch (CODE) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    deleteListener = mOnAfterPremiumVerifiedListener.onServiceDisconnectedError();
                    break;
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                    deleteListener = mOnAfterPremiumVerifiedListener.onFeatureNotSupportedError();
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    deleteListener = mOnAfterPremiumVerifiedListener.onDeveloperError();
                    break;
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                    deleteListener = mOnAfterPremiumVerifiedListener.onBillingUnavailable();
                    break;
                case BillingClient.BillingResponseCode.ERROR:
                    deleteListener = mOnAfterPremiumVerifiedListener.onUnexpectedError();
                    break;
                case BillingClient.BillingResponseCode.OK:
                    // no error: the listener is released without being notified
                    break;
                // Any other code, such as ITEM_ALREADY_OWNED or USER_CANCELED, goes to
                // onOtherError.
                default:
                    deleteListener = mOnAfterPremiumVerifiedListener.onOtherError(CODE);
                    break;
            }
            // A callback returning false keeps the listener for a later update.
            if (deleteListener) {
                mOnAfterPremiumVerifiedListener = null;
            }
        }
    }
}
