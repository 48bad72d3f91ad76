/*
 * Checks for and buys the premium product through BillingManager and reports each outcome to the
 * single listener held in mOnAfterPremiumVerifiedListener. Purchase lists reach UpdateListener,
 * which matches product ids against the in-app and subscription lists to set isPremium,
 * premiumType and the saved preference. Error codes from UpdateListener and OnStartingError pass
 * through manageError. After an outcome the listener is cleared if it returns true, so returning
 * false keeps it for later results. Each query or purchase call replaces the current listener.
 * onDestroy releases the manager, after which the query and purchase methods do nothing.
 */
package com.cymeza.opusplayer3.billingv7;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public class PremiumVersionInAppBilling {
    /**
     * Preference file and key for the last premium result, read back by
     * getPremiumStatusFromSharedPreference.
     */
    public static final String SHARED_PREF_NAME = "premium_sh_pref";
    public static final String IS_PREMIUM_KEY = "is_premium";

    private BillingManager mBillingManager;
    private Context mContext;
    private OnPendingPurchaseListener onPendingPurchase;
    private OnAfterPremiumVerifiedListener mOnAfterPremiumVerifiedListener;
    /**
     * Static, so every instance reports the same value; false until a purchase list has been
     * processed.
     */
    private static boolean isPremium = false;
    /**
     * Product ids that grant premium. onPurchasesUpdated checks the in-app list first, so an id in
     * both lists counts as IN_APP.
     */
    private List<String> IN_APP_PREMIUM_SKUS;
    private List<String> SUBSCRIPTIONS_PREMIUM_SKUS;
    /**
     * Only ever set, never cleared, so it keeps its last value when a later purchase list holds no
     * premium.
     */
    private PremiumType premiumType;

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void savePremiumStatusInSharedPreference(Context context, boolean isPremium) {
        context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(IS_PREMIUM_KEY, isPremium).apply();
    }

    /**
     * Returns false when nothing has been saved yet.
     */
    public static boolean getPremiumStatusFromSharedPreference(Context context) {
        return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(IS_PREMIUM_KEY, false);
    }

    public void setOnPendingPurchaseListener(OnPendingPurchaseListener listener) {
        onPendingPurchase = listener;
    }

    public PremiumVersionInAppBilling(Context context, List<String> inAppSkuList, List<String> subscriptionsSkuList, PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener listener) {
        IN_APP_PREMIUM_SKUS = inAppSkuList;
        SUBSCRIPTIONS_PREMIUM_SKUS = subscriptionsSkuList;
        mContext = context;
        mOnAfterPremiumVerifiedListener = listener;
        // The manager is created here with callbacks into this instance, so updates and errors
        // reach it from construction on.
        mBillingManager = new BillingManager(mContext, new UpdateListener(), new OnStartingError());
    }

    public PremiumType getPremiumType() {
        return premiumType;
    }

    /**
     * Replaces any listener still waiting on an earlier query, so that query's result goes to the
     * new listener instead.
     */
    public void purchaseProduct(Activity activity, PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener listener, ProductDetails productDetails, String offerToken) {
        if (mBillingManager != null) {
            mOnAfterPremiumVerifiedListener = listener;
            BillingFlowParams billingFlowParams = getBillingFlowParams(productDetails, offerToken);
            mBillingManager.lunchBillingFlow(activity, billingFlowParams, new OnStartingError());
        }
    }

    /**
     * Builds a flow for one product; a null or empty offerToken leaves the token unset.
     */
    private BillingFlowParams getBillingFlowParams(ProductDetails productDetails, String offerToken) {
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
        if (offerToken != null && !offerToken.isEmpty()) {
            builder.setOfferToken(offerToken);
        }

        BillingFlowParams.ProductDetailsParams productDetailsParams = builder.build();

        List<BillingFlowParams.ProductDetailsParams> billingFlowParamsProductDetails = new ArrayList<>();

        billingFlowParamsProductDetails.add(productDetailsParams);

        return BillingFlowParams.newBuilder().setProductDetailsParamsList(billingFlowParamsProductDetails).build();
    }

    /**
     * Nulling the manager makes purchaseProduct, queryPurchasedPremium and queryProductsDetails
     * no-ops from here on.
     */
    public void onDestroy() {
        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }
    }

    public void queryPurchasedPremium(OnAfterPremiumVerifiedListener listener) {
        if (mBillingManager != null) {
            // The wrapper waits for two results before answering. Example: the first result is
            // onPremiumVerified(false) and the second onPremiumVerified(true), so the caller gets
            // onPremiumVerified(true).
            mOnAfterPremiumVerifiedListener = new MultipleCheckOnAfterPremiumVerifiedListener(2, listener);
            mBillingManager.queryInAppPurchaseAndSubscriptions(new OnStartingError());
        }
    }

    public interface OnProductDetailsAvailableListener {
        void onProductDetailsAvailable(List<ProductDetails> productDetailsList);
    }

    /**
     * Queries in-app details first and, inside that callback, subscription details, then delivers
     * one combined list with in-app entries first. If both id lists are empty, nothing is queried
     * and the listener is never called.
     */
    public void queryProductsDetails(final OnProductDetailsAvailableListener listener) {
        if (mBillingManager != null) {
            if (!IN_APP_PREMIUM_SKUS.isEmpty()) {
                List<String> mPremiumInAppSKUs = new ArrayList<>(IN_APP_PREMIUM_SKUS);
                // One product type per id, so the type list lines up index by index with the id
                // list.
                List<String> productType = new ArrayList<>();
                for (int i = 0; i < mPremiumInAppSKUs.size(); i++) {
                    productType.add(BillingClient.ProductType.INAPP);
                }
                mBillingManager.queryProductDetails(new OnStartingError(), mPremiumInAppSKUs, productType, productDetailsInApp -> {

                        // Subscriptions are skipped when their list is empty or
                        // isSubscriptionSupported() returns false; the listener then gets only the
                        // in-app details.
                        if (!SUBSCRIPTIONS_PREMIUM_SKUS.isEmpty() && mBillingManager.isSubscriptionSupported()) {
                            List<String> mPremiumSubsSKUs = new ArrayList<>(SUBSCRIPTIONS_PREMIUM_SKUS);
                            List<String> subsProductType = new ArrayList<>();
                            for (int i = 0; i < mPremiumSubsSKUs.size(); i++) {
                                subsProductType.add(BillingClient.ProductType.SUBS);
                            }
                            mBillingManager.queryProductDetails(new OnStartingError(), mPremiumSubsSKUs, subsProductType, productDetailsSubs -> {
                                    List<ProductDetails> allProductDetails = new ArrayList<>();
                                    allProductDetails.addAll(productDetailsInApp);
                                    allProductDetails.addAll(productDetailsSubs);

                                    if (listener != null) {
                                        listener.onProductDetailsAvailable(allProductDetails);
                                    }
                                    return null;
                            });

                        } else {
                            if (listener != null) {
                                listener.onProductDetailsAvailable(productDetailsInApp);
                            }
                        }
                        return null;
                });
            } else if (!SUBSCRIPTIONS_PREMIUM_SKUS.isEmpty()) {
                List<String> mPremiumSubsSKUs = new ArrayList<>(SUBSCRIPTIONS_PREMIUM_SKUS);
                List<String> productType = new ArrayList<>();
                for (int i = 0; i < mPremiumSubsSKUs.size(); i++) {
                    productType.add(BillingClient.ProductType.SUBS);
                }
                mBillingManager.queryProductDetails(new OnStartingError(), mPremiumSubsSKUs, productType, productDetailsSubs -> {
                        if (listener != null) {
                            listener.onProductDetailsAvailable(productDetailsSubs);
                        }
                        return null;
                });
            }
        }
    }

    public boolean isPremium() {
        return isPremium;
    }

    /**
     * Routes a response code to the matching listener callback and clears the listener when that
     * callback returns true. Example: SERVICE_DISCONNECTED reaches
     * OnPremiumShowAdsListener.showAds, and if that returns true the listener is dropped.
     */
    private void manageError(int errorCode) {
        if (mOnAfterPremiumVerifiedListener != null) {
            boolean stopTryings;
            switch (errorCode) {
                // OK clears the listener without calling it, so a listener waiting for a result is
                // never told.
                case BillingClient.BillingResponseCode.OK: {
                    stopTryings = true;
                    break;
                }

                case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                    stopTryings = mOnAfterPremiumVerifiedListener.onDeveloperError();
                    break;
                }

                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                    stopTryings = mOnAfterPremiumVerifiedListener.onFeatureNotSupportedError();
                    break;
                }

                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                    stopTryings = mOnAfterPremiumVerifiedListener.onBillingUnavailable();
                    break;
                }

                case BillingClient.BillingResponseCode.ERROR: {
                    stopTryings = mOnAfterPremiumVerifiedListener.onUnexpectedError();
                    break;
                }

                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                    stopTryings = mOnAfterPremiumVerifiedListener.onServiceDisconnectedError();
                    break;
                }

                // Codes not handled above, ITEM_ALREADY_OWNED among them, go to onOtherError with
                // the raw code.
                default: {
                    stopTryings = mOnAfterPremiumVerifiedListener.onOtherError(errorCode);
                }
            }
            if (stopTryings) {
                mOnAfterPremiumVerifiedListener = null;
            }
        }
    }

    /**
     * Used for every manager call, so start-up and request errors share manageError.
     */
    private class OnStartingError implements BillingManager.OnErrorListener {
        @Override
        public void onError(int errorCode) {
            System.out.println("DMESSAGE: OnStartingError.onError");
            manageError(errorCode);
        }
    }

    private class UpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            //Nothing to do
        }

        /**
         * Premium is true when any purchase in PURCHASED state lists a premium id. PENDING
         * purchases go to onPendingPurchase and do not grant premium. Each purchase is judged by
         * the first of its listed ids that appears in either list.
         */
        @Override
        public void onPurchasesUpdated(List<? extends Purchase> purchases) {
            boolean isThereInAppPurchase = false;
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purch = purchases.get(i);
                List<String> skus = purch.getProducts();

                for (String sku : skus) {
                    if (IN_APP_PREMIUM_SKUS.contains(sku)) {
                        if (purch.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            isThereInAppPurchase = true;
                            premiumType = PremiumType.IN_APP;
                        } else if (purch.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            if (onPendingPurchase != null) {
                                onPendingPurchase.onPendingPurchase(purch);
                            }
                        }
                        // Stops at the first matching id, so later ids of the same purchase are
                        // not checked.
                        break;
                    } else if (SUBSCRIPTIONS_PREMIUM_SKUS.contains(sku)) {
                        if (purch.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            isThereInAppPurchase = true;
                            premiumType = PremiumType.SUBSCRIPTION;
                        } else if (purch.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            if (onPendingPurchase != null) {
                                onPendingPurchase.onPendingPurchase(purch);
                            }
                        }
                        break;
                    }
                }
            }

            // Overwritten on every update, so an empty list sets premium to false and saves that.
            isPremium = isThereInAppPurchase;
            savePremiumStatusInSharedPreference(mContext, isPremium);
            if (mOnAfterPremiumVerifiedListener != null) {
                // True from the listener ends this check; false keeps it for the next update.
                if(mOnAfterPremiumVerifiedListener.onPremiumVerified(isPremium)) {
                    mOnAfterPremiumVerifiedListener = null;
                }
            }
        }

        @Override
        public void onPurchaseUpdatedError(int errorCode) {
            System.out.println("DMESSAGE: onPurchaseUpdatedError");
            manageError(errorCode);
        }

        @Override
        public void onConsumeFinished(String token, @BillingClient.BillingResponseCode int result) {

        }
    }

    public interface OnPendingPurchaseListener {
        void onPendingPurchase(Purchase purchase);
    }

    public interface OnAfterPremiumVerifiedListener {
        boolean onPremiumVerified(boolean isPremium);
        boolean onOtherError(int error);
        boolean onServiceDisconnectedError();
        boolean onDeveloperError();
        boolean onFeatureNotSupportedError();
        boolean onUnexpectedError();
        boolean onBillingUnavailable();
    }

    public enum PremiumType {
        IN_APP,
        SUBSCRIPTION
    }

    /**
     * Collects numberOfCheck results of any kind before answering the wrapped listener. Earlier
     * results return false, so the billing class keeps this wrapper. At the final result, a
     * premium seen earlier wins over an error. Example with 2: onPremiumVerified(true) returns
     * false, then onServiceDisconnectedError finds mIsPremium true and calls
     * onPremiumVerified(true). A result beyond the count is never forwarded.
     */
    private class MultipleCheckOnAfterPremiumVerifiedListener implements OnAfterPremiumVerifiedListener {

        private int numberOfTimesChecked = 0;
        private int numberOfCheck;
        private boolean mIsPremium = false;
        private OnAfterPremiumVerifiedListener listener;

        public MultipleCheckOnAfterPremiumVerifiedListener(int numberOfCheck, OnAfterPremiumVerifiedListener listener) {
            this.numberOfCheck = numberOfCheck;
            this.listener = listener;
        }

        @Override
        public boolean onPremiumVerified(boolean isPremium) {
            numberOfTimesChecked++;
            // Premium sticks once seen; an error never clears it.
            if (mIsPremium || isPremium) {
                mIsPremium = true;
            }else {
                mIsPremium = false;
            }
            // Only the result that makes the count equal numberOfCheck is forwarded.
            if (numberOfTimesChecked == numberOfCheck) {
                return listener.onPremiumVerified(mIsPremium);
            }else {
                return false;
            }
        }

        @Override
        public boolean onOtherError(int errorCode) {
            numberOfTimesChecked++;
            if (numberOfTimesChecked == numberOfCheck) {
                if (!mIsPremium) {
                    return listener.onOtherError(errorCode);
                }else {
                    return listener.onPremiumVerified(mIsPremium);
                }
            }else {
                return false;
            }
        }

        @Override
        public boolean onServiceDisconnectedError() {
            numberOfTimesChecked++;
            if (numberOfTimesChecked == numberOfCheck) {
                if (!mIsPremium) {
                    return listener.onServiceDisconnectedError();
                }else {
                    return listener.onPremiumVerified(mIsPremium);
                }
            }else {
                return  false;
            }
        }

        @Override
        public boolean onDeveloperError() {
            numberOfTimesChecked++;
            if (numberOfTimesChecked == numberOfCheck) {
                if (!mIsPremium) {
                    return listener.onDeveloperError();
                }else {
                    return listener.onPremiumVerified(mIsPremium);
                }
            }else {
                return  false;
            }
        }

        @Override
        public boolean onFeatureNotSupportedError() {
            numberOfTimesChecked++;
            if (numberOfTimesChecked == numberOfCheck) {
                if (!mIsPremium) {
                    return listener.onFeatureNotSupportedError();
                }else {
                    return listener.onPremiumVerified(mIsPremium);
                }
            }else {
                return false;
            }
        }

        @Override
        public boolean onUnexpectedError() {
            numberOfTimesChecked++;
            if (numberOfTimesChecked == numberOfCheck) {
                if (!mIsPremium) {
                    return listener.onUnexpectedError();
                }else {
                    return listener.onPremiumVerified(mIsPremium);
                }
            }else {
                return false;
            }
        }

        @Override
        public boolean onBillingUnavailable() {
            numberOfTimesChecked++;
            if (numberOfTimesChecked == numberOfCheck) {
                if (!mIsPremium) {
                    return listener.onBillingUnavailable();
                }else {
                    return listener.onPremiumVerified(mIsPremium);
                }
            }else {
                return false;
            }
        }
    }

}
