/*
 * Wraps a Play Billing Library BillingClient that the constructor builds and connects once,
 * notifying the listener and querying in-app purchases when setup succeeds. Purchases pushed by
 * the library and those returned by a query both go through onPurchasesUpdated. That method
 * verifies each signature against the embedded public key, acknowledges purchased but
 * unacknowledged items, appends them to mPurchases and hands the whole list to the
 * BillingUpdatesListener. Each request is wrapped in a Runnable and handed to
 * executeServiceRequest, which runs it at once on the calling thread. After destroy ends a ready
 * connection mBillingClient is null, and only the methods that check it or never touch it remain
 * usable.
 */
package com.cymeza.opusplayer3.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wrapper class for Billing Library.
 * <p>
 * It connects to the Play Billing Library, queries SKUs and purchases on demand, verifies and
 * acknowledges purchases and reports them through {@link BillingUpdatesListener}.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Base64 key given to Security.verifyPurchase for every signature check; changing it changes
     * which purchases handlePurchase accepts.
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtfNFtO9d1cGcdssX/0K/Bwj4x7ukT8ZxjAvhMRNUgCF4xR3S4rFL71yLBrB54IgxJWaQ5cGQYc6NT59lngFatNnJLkUOptmXGBqTjmr4Fbt6XjYcUSjy6tzpQuOJyXqq8C6fSZZ5+hS3eiYuusxdKvNagqvUb8pFvmQJ5wuZ8is1lGbbdfJlcjf4rC9rQCOnAKF7+7vqClgwxfAxNSP7WziKfYHLlJUBjU9/oMF7LDuRblIVyjZHeUDs/L5ggc3GdSD0ktTZ4RG7ZClphgZlDR+Vq9Yl1cG6WWSWE3KLzRJzWXHw/xqLFEKdkx7mpiHBL2ew6r11YMiCeiCMkATOXwIDAQAB";
    /**
     * Accumulates verified purchases; onQueryPurchasesFinished clears it before replaying a query
     * result, whereas purchases pushed by the library are appended to whatever the last query
     * left.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private static final String TAG = "BillingManager";
    /**
     * Reported by getBillingClientResponseCode until the first setup result arrives;
     * BILLING_MANAGER_DISPOSED is passed to onPurchaseUpdatedError when a purchase query finishes
     * after destroy.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    public static final int BILLING_MANAGER_DISPOSED = -3;
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L; // 15 minutes
    /**
     * Created lazily by consumeAsync; tokens are added but never removed, so each token is sent
     * for consumption at most once per manager.
     */
    private Set<String> mTokensToBeConsumed;
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private boolean mIsServiceConnected;
    // Default value of mBillingClientResponseCode until the BillingManager is initialized
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;
    private BillingClient mBillingClient;
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;


    /**
     * Builds the client with this manager as its PurchasesUpdatedListener and pending purchases
     * enabled, then starts connecting; if setup fails only onConnectionFailed is called and no
     * purchase query runs.
     */
    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener, OnErrorListener onConnectionFailed) {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();

        Log.d(TAG, "Starting setup.");

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {

                // Setup is reported before the inventory query is started, so the listener hears
                // of setup before that query's result.
                mBillingUpdatesListener.onBillingClientSetupFinished();
                Log.d(TAG, "Setup successful. Querying inventory.");
                queryPurchases(onConnectionFailed);
            }
        }, onConnectionFailed);
    }

    /**
     * Handle a callback that purchases were updated from the Billing Library
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int responseCode = result.getResponseCode();
        // An OK code with a null list falls through to the last branch and is reported as an error
        // carrying the OK code.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            // The listener receives the whole accumulated list, not only this update's purchases;
            // purchases dropped for a bad signature are simply absent from it.
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            mBillingUpdatesListener.onPurchaseUpdatedError(responseCode);
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            mBillingUpdatesListener.onPurchaseUpdatedError(responseCode);
        }
    }

    /**
     * Overload with no old SKUs; in the full method oldSkus only changes the log line.
     */
    public void initiatePurchaseFlow(String skuId, @BillingClient.SkuType final String billingType, OnErrorListener onPurchaseError) {
        initiatePurchaseFlow(skuId, null, billingType, onPurchaseError);
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus,
                                     @BillingClient.SkuType final String billingType, OnErrorListener onPurchaseError) {
        Runnable purchaseFlowRequest = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                // Details are queried for just this one SKU because BillingFlowParams needs its
                // SkuDetails object.
                List<String> skuList = new ArrayList<> (1);
                skuList.add(skuId);

                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(billingType).build();

                mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                            // Specific SKU was not found, we show error response
                            if (!checkIfSkuDetailsListHas1Element(skuDetailsList)) {
                                if (onPurchaseError != null) {
                                    onPurchaseError.onError(BillingClient.BillingResponseCode.ERROR);
                                }
                                return;
                            }

                            // Index 0 exists because the list was checked to hold exactly one
                            // entry.
                            SkuDetails skuDetails = skuDetailsList.get(0);

                            BillingFlowParams.Builder purchaseParamsBuilder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);

                            BillingFlowParams purchaseParams = purchaseParamsBuilder.build();
                            // This result only says whether the flow launched; the purchase
                            // outcome arrives later through onPurchasesUpdated.
                            BillingResult purchaseResult = mBillingClient.launchBillingFlow(mActivity, purchaseParams);

                            if (purchaseResult == null) {
                                if (onPurchaseError != null) {
                                    onPurchaseError.onError(BillingClient.BillingResponseCode.ERROR);
                                }
                                return;
                            }

                            int purchaseResponse = purchaseResult.getResponseCode();
                            // Only a non-OK launch result reaches onPurchaseError; a successful
                            // launch gives no callback here.
                            if (purchaseResponse != BillingClient.BillingResponseCode.OK) {
                                if (onPurchaseError != null) {
                                    onPurchaseError.onError(purchaseResponse);
                                }
                            }

                        } else if (onPurchaseError != null) {
                            // A non-OK query, or OK with a null list, reports the query's own
                            // response code.
                            onPurchaseError.onError(responseCode);
                        }
                    }
                });
            }
        };

        executeServiceRequest(purchaseFlowRequest, onPurchaseError);

    }

    /**
     * An empty list and a list with more than one match both count as the SKU not being found.
     */
    private boolean checkIfSkuDetailsListHas1Element(List<SkuDetails> skuDetails) {
        return skuDetails.size() == 1;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Clean up the billing
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The client is released and set to null only when it is ready; a client that never
        // connected stays assigned, and later calls still reach it.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * Results are forwarded unchanged, including non-OK codes and null lists, so listener must
     * handle errors itself; onError is only handed to executeServiceRequest.
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType, final List<String> skuList, final SkuDetailsResponseListener listener, OnErrorListener onError) {
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                    }
                });
            }
        };

        executeServiceRequest(queryRequest, onError);
    }

    /**
     * Consume the previous purchase async so the product can be bought again
     * @param purchaseToken The purchase token to be consumed
     * @param onConsumeFail Called in case consumption failed
     */
    public void consumeAsync(final String purchaseToken, final OnErrorListener onConsumeFail) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            // On first use the set is created empty, so the first token skips the contains check.
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is recorded before the request runs, so a repeat call is skipped even if the
        // first consumption failed.
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String consumedToken) {
                int responseCode = billingResult.getResponseCode();
                // Reports the purchaseToken given by the caller rather than consumedToken,
                // together with the raw response code, whether consumption succeeded or not.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, responseCode);
            }
        };

        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        };

        executeServiceRequest(consumeRequest, onConsumeFail);
    }

    /**
     * Holds BILLING_MANAGER_NOT_INITIALIZED until the first setup result, then the code from the
     * most recent onBillingSetupFinished.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Verifies the signature of a purchase, acknowledges it if needed and stores it.
     */
    private void handlePurchase(Purchase purchase) {
        // A purchase with a bad signature is dropped without acknowledgement and never reaches the
        // listener's list.
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i(TAG, "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        // Acknowledge the purchase if it hasn't already been acknowledged.
        if (!purchase.isAcknowledged() && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // The acknowledgement result is read and discarded, so its outcome is not reported to
            // any listener.
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> result.getResponseCode());
        }
        // The purchase is stored even while its acknowledgement is still in flight.
        mPurchases.add(purchase);
        Log.d(TAG, "Got a verified purchase: " + purchase);
    }


    /**
     * Handles the response obtained from a query to get the user's purchase list
     */
    private void onQueryPurchasesFinished(int responseCode, List<Purchase> purchases) {

        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || responseCode != BillingClient.BillingResponseCode.OK) {
            // After destroy the code passed on becomes BILLING_MANAGER_DISPOSED, otherwise the
            // library's own code; in both cases mPurchases keeps its previous contents.
            Log.w(TAG, "Billing client was null or result code (" + responseCode + ") was bad - quitting");
            if (mBillingClient == null)
                responseCode = BILLING_MANAGER_DISPOSED;
            mBillingUpdatesListener.onPurchaseUpdatedError(responseCode);
            return;
        }

        Log.d(TAG, "Query inventory was successful.");
        // Clearing first makes the list match the query once onPurchasesUpdated re-adds the
        // verified purchases, e.g. two stored purchases and a query returning one leave a single
        // entry.
        mPurchases.clear();

        // Update the UI and purchases inventory with new list of purchases
        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);

    }

    public boolean areSubscriptionsSupported() {
        // Asks the current connection synchronously; any non-OK result means subscriptions are
        // treated as unsupported.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Query for purchases on the device and ensure the purchases are valid.
     */
    public void queryPurchases(OnErrorListener onFail) {
        Runnable queryToExecute = new Runnable() {
            @Override
            public void run() {
                // Captured before the asynchronous call so the reply can log how long the query
                // took.
                long time = System.currentTimeMillis();
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                        onQueryPurchasesFinished(billingResult.getResponseCode(), list);
                    }
                });
            }
        };

        executeServiceRequest(queryToExecute, onFail);
    }

    public void querySubscriptions(OnErrorListener onFail) {
        // When subscriptions are unsupported nothing runs and onFail is not called.
        if (areSubscriptionsSupported()) {
            Runnable queryToExecute = new Runnable() {
                @Override
                public void run() {
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // Shares onQueryPurchasesFinished with the in-app query, so a
                            // subscription query replaces mPurchases with subscription purchases
                            // only.
                            onQueryPurchasesFinished(billingResult.getResponseCode(), list);
                        }
                    });
                }
            };
            executeServiceRequest(queryToExecute, onFail);
        }
    }

    public void queryInAppPurchaseHistoryAsync(PurchaseHistoryResponseListener pListener) {
        // After destroy this does nothing, and pListener is never called.
        if (mBillingClient != null) {
            mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, pListener);
        }
    }


    /**
     * executeOnSuccess runs inside the setup callback and only for an OK code, while errorListener
     * receives any other code.
     */
    public void startServiceConnection(final Runnable executeOnSuccess, final OnErrorListener errorListener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else if (errorListener != null) {
                    errorListener.onError(responseCode);
                }
                // Stored after either branch has run, so during the first executeOnSuccess or
                // errorListener call getBillingClientResponseCode still returns
                // BILLING_MANAGER_NOT_INITIALIZED.
                mBillingClientResponseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = true;
            }
        });
    }

    /**
     * Receives a library response code, either BillingResponseCode.ERROR or a code passed through
     * from a setup, query or launch result.
     */
    public interface OnErrorListener {
        void onError(int responseCode);
    }

    private void retryBillingServiceConnectionWithExponentialBackoff(BillingClientStateListener listener) {
        handler.postDelayed(() -> mBillingClient.startConnection(listener), reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2L, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Runs the request immediately on the calling thread; onFail is not invoked by this method.
     */
    private void executeServiceRequest(Runnable runnable, OnErrorListener onFail) {
        runnable.run();
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // An IOException during verification counts as an invalid signature, so handlePurchase
        // skips the purchase.
        try {
            return Security.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * onPurchaseUpdatedError receives library codes, including USER_CANCELED, or
     * BILLING_MANAGER_DISPOSED after destroy.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onPurchasesUpdated(List<Purchase> purchases);
        void onConsumeFinished(String token, int result);
        void onPurchaseUpdatedError(int responseCode);
    }

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }
}
