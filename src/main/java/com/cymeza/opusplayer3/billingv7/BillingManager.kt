package com.cymeza.opusplayer3.billingv7

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Wrapper of the Play Billing Library (billing 7).
 *
 * It connects to Play at construction, queries products and purchases on demand, verifies and
 * acknowledges purchases and reports them through [BillingUpdatesListener]. Only Play's answers
 * reach the listener: without a Play billing service the connection fails with its response
 * code and every query answers with an error.
 */
class BillingManager(
    context: Context,
    private val billingUpdatesListener: BillingUpdatesListener,
    onConnectionFailed: OnErrorListener
) : PurchasesUpdatedListener {

    /**
     * Verified purchases reported to the listener. A purchase query clears the list first, so
     * after it the list holds that query's purchases (in-app and subscriptions).
     */
    private val purchases = mutableListOf<Purchase>()
    private var billingClient: BillingClient? = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    init {
        Log.d(TAG, "Starting setup.")
        // Setup is reported before the query, so the listener hears of it before any purchase
        // update arrives.
        startServiceConnection({
            billingUpdatesListener.onBillingClientSetupFinished()
            queryInAppPurchaseAndSubscriptions(onConnectionFailed)
        }, onConnectionFailed)
    }

    /**
     * Purchases made through the billing flow. An OK result with a null list is reported as an
     * error carrying the OK code.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val responseCode = result.responseCode
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.forEach { handlePurchase(it) }
            // Reports the whole accumulated list, not only this batch.
            billingUpdatesListener.onPurchasesUpdated(this.purchases.toList())
        } else {
            Log.w(TAG, "onPurchasesUpdated() got resultCode: $responseCode")
            billingUpdatesListener.onPurchaseUpdatedError(responseCode)
        }
    }

    /**
     * This only opens the flow; its outcome arrives later through onPurchasesUpdated. A non-OK
     * result here means the flow did not open.
     */
    fun lunchBillingFlow(activity: Activity, params: BillingFlowParams, onError: OnErrorListener) {
        executeServiceRequest({
            val result = billingClient?.launchBillingFlow(activity, params)
            val code = result?.responseCode ?: BillingClient.BillingResponseCode.ERROR
            if (code != BillingClient.BillingResponseCode.OK) onError.onError(code)
        }, onError)
    }

    /**
     * productTypes holds one BillingClient.ProductType per product id. The callback gets the
     * details Play returned; a failed query goes to onError instead.
     */
    fun queryProductDetails(
        onError: OnErrorListener,
        productIds: List<String>,
        productTypes: List<String>,
        callback: (List<ProductDetails>) -> Unit
    ) {
        executeServiceRequest({
            val products = productIds.mapIndexed { i, id ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(productTypes[i])
                    .build()
            }
            val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
            billingClient?.queryProductDetailsAsync(params) { result, productDetails ->
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    callback(productDetails)
                } else {
                    onError.onError(result.responseCode)
                }
            }
        }, onError)
    }

    /**
     * Two reports reach the listener: first the in-app purchases, then the in-app and
     * subscription purchases together (or an error code for each query that failed).
     */
    fun queryInAppPurchaseAndSubscriptions(onFail: OnErrorListener) {
        executeServiceRequest({
            queryPurchases(BillingClient.ProductType.INAPP, true) {
                queryPurchases(BillingClient.ProductType.SUBS, false) {}
            }
        }, onFail)
    }

    private fun queryPurchases(productType: String, clearFirst: Boolean, then: () -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
        val client = billingClient
        if (client == null) {
            billingUpdatesListener.onPurchaseUpdatedError(BILLING_MANAGER_DISPOSED)
            then()
            return
        }
        client.queryPurchasesAsync(params) { result, list ->
            onQueryPurchasesFinished(result.responseCode, list, clearFirst)
            then()
        }
    }

    /**
     * Synchronous; false once the manager is destroyed.
     */
    fun isSubscriptionSupported(): Boolean {
        val responseCode = billingClient?.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            ?.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "isSubscriptionSupported() got an error response: $responseCode")
        }
        return responseCode == BillingClient.BillingResponseCode.OK
    }

    fun destroy() {
        Log.d(TAG, "Destroying the manager.")
        if (billingClient?.isReady == true) {
            billingClient?.endConnection()
            billingClient = null
        }
    }

    private fun onQueryPurchasesFinished(responseCode: Int, list: List<Purchase>, clearFirst: Boolean) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (billingClient == null || responseCode != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Billing client was null or result code ($responseCode) was bad - quitting")
            billingUpdatesListener.onPurchaseUpdatedError(
                if (billingClient == null) BILLING_MANAGER_DISPOSED else responseCode
            )
            return
        }
        if (clearFirst) purchases.clear()
        onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            list
        )
    }

    /**
     * A purchase whose signature does not match the app's public key is neither acknowledged
     * nor stored. A purchased one is acknowledged if it has not been yet.
     */
    private fun handlePurchase(purchase: Purchase) {
        if (!verifyValidSignature(purchase.originalJson, purchase.signature)) {
            Log.i(TAG, "Got a purchase: $purchase; but signature is bad. Skipping...")
            return
        }
        if (!purchase.isAcknowledged && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(params) { result ->
                Log.d(TAG, "Acknowledge result: ${result.responseCode}")
            }
        }
        purchases.add(purchase)
    }

    /**
     * executeOnSuccess runs only when Play reports the connection OK; any other setup code goes
     * to errorListener.
     */
    private fun startServiceConnection(executeOnSuccess: Runnable?, errorListener: OnErrorListener?) {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    executeOnSuccess?.run()
                } else {
                    errorListener?.onError(billingResult.responseCode)
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected.")
            }
        })
    }

    /**
     * Runs the request at once on the calling thread; with no connection Play's client answers
     * it with SERVICE_DISCONNECTED.
     */
    private fun executeServiceRequest(runnable: Runnable, onFail: OnErrorListener) {
        runnable.run()
    }

    /**
     * Verifies that the purchase was signed with this developer's key (SHA1withRSA, as Play
     * signs purchases). Any failure counts as a bad signature.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            val key = KeyFactory.getInstance("RSA").generatePublic(
                X509EncodedKeySpec(Base64.decode(BASE_64_ENCODED_PUBLIC_KEY, Base64.DEFAULT))
            )
            Signature.getInstance("SHA1withRSA").run {
                initVerify(key)
                update(signedData.toByteArray())
                verify(Base64.decode(signature, Base64.DEFAULT))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
            false
        }
    }

    fun interface OnErrorListener {
        fun onError(errorCode: Int)
    }

    /**
     * Receives setup, purchase, consume and error events from the manager.
     */
    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()
        fun onPurchasesUpdated(purchases: List<Purchase>)
        fun onConsumeFinished(token: String, @BillingClient.BillingResponseCode result: Int)
        fun onPurchaseUpdatedError(responseCode: Int)
    }

    companion object {
        private const val TAG = "BillingManager"

        /**
         * Reported to onPurchaseUpdatedError when a query result arrives after the manager was
         * destroyed.
         */
        const val BILLING_MANAGER_DISPOSED = -3

        /**
         * The app's public key (the one billing/BillingManager.java, the older version, uses).
         */
        private const val BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtfNFtO9d1cGcdssX/0K/Bwj4x7ukT8ZxjAvhMRNUgCF4xR3S4rFL71yLBrB54IgxJWaQ5cGQYc6NT59lngFatNnJLkUOptmXGBqTjmr4Fbt6XjYcUSjy6tzpQuOJyXqq8C6fSZZ5+hS3eiYuusxdKvNagqvUb8pFvmQJ5wuZ8is1lGbbdfJlcjf4rC9rQCOnAKF7+7vqClgwxfAxNSP7WziKfYHLlJUBjU9/oMF7LDuRblIVyjZHeUDs/L5ggc3GdSD0ktTZ4RG7ZClphgZlDR+Vq9Yl1cG6WWSWE3KLzRJzWXHw/xqLFEKdkx7mpiHBL2ew6r11YMiCeiCMkATOXwIDAQAB"
    }
}
