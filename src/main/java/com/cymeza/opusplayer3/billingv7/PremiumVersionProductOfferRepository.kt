/*
 * Turns a billing wrapper's callback API into suspend functions that list product offers, start
 * purchases and report premium status. loadAllOffers builds ProductOffer values from product
 * details and caches each details object by product id and offer token. purchase looks offers up
 * in that cache, so it can only reach billing for offers from the latest loadAllOffers call. Each
 * suspending call wraps one wrapper request in suspendCancellableCoroutine and resumes from the
 * listener callback; isSubscription reads the wrapper directly.
 */
package com.cymeza.opusplayer3.billingv7

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.ProductDetails
import com.cymeza.opusplayer3.Utility
import com.obdatec.feature.useroptions.model.BillingPeriod
import com.obdatec.feature.useroptions.model.OfferType
import com.obdatec.feature.useroptions.model.PremiumStatusProvider
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.feature.useroptions.model.ProductOfferRepository
import com.obdatec.utility.R

import kotlinx.coroutines.suspendCancellableCoroutine

class PremiumVersionProductOfferRepository (
    private val billingWrapper: PremiumVersionInAppBilling,
    private val context: Context
): ProductOfferRepository, PremiumStatusProvider {

    /**
     * Keyed by (productId, offerToken). One-time products use a null token, and a subscription
     * with several offers gets one entry per token.
     */
    private val productDetailsMap = mutableMapOf<Pair<String, String?>, ProductDetails>()

    override suspend fun loadAllOffers(): List<ProductOffer> {
        // The caller stays suspended until the wrapper calls onProductDetailsAvailable; if that
        // never happens, it waits until cancelled.
        return suspendCancellableCoroutine {
            val invokeListener = object: PremiumVersionInAppBilling.OnProductDetailsAvailableListener {
                override fun onProductDetailsAvailable(productDetailsList: List<ProductDetails>) {
                    val offerList = mutableListOf<ProductOffer>()
                    // Cleared before refilling, so offers from an earlier load can no longer be
                    // purchased once a new list arrives.
                    productDetailsMap.clear()
                    productDetailsList.forEach { productDetails ->
                        if (productDetails.subscriptionOfferDetails != null) {
                            productDetails.subscriptionOfferDetails?.forEach { offerDetails ->
                                val offerToken = offerDetails.offerToken
                                // Only the first pricing phase sets the label and billing period.
                                // An offer with an empty phase list is skipped and not cached.
                                val pricingPhase =
                                    offerDetails.pricingPhases.pricingPhaseList.firstOrNull()
                                if (pricingPhase != null) {
                                    offerList.add(
                                        ProductOffer(
                                            productId = productDetails.productId,
                                            offerString = Utility.getLocalizedPriceAndPeriod(
                                                context,
                                                pricingPhase,
                                                true
                                            ),
                                            offerType = OfferType.SUBSCRIPTION,
                                            billingPeriod = getBillingPeriod(pricingPhase),
                                            offerToken = offerToken
                                        )
                                    )
                                    productDetailsMap[Pair(productDetails.productId, offerToken)] =
                                        productDetails
                                }
                            }
                        } else {
                            // When one-time offer details are missing, the price is empty, so the
                            // label is a space followed by the localized one-time purchase text.
                            val price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                            offerList.add(
                                ProductOffer(
                                    productId = productDetails.productId,
                                    offerString = "$price ${context.getString(R.string.one_time_purchase)}",
                                    offerType = OfferType.ONE_TIME_PURCHASE,
                                    billingPeriod = null,
                                    offerToken = null
                                )
                            )
                            productDetailsMap[Pair(productDetails.productId, null)] =
                                productDetails
                        }
                    }
                    // The empty lambda is the onCancellation handler, so nothing is undone if the
                    // caller was already cancelled.
                    it.resume(offerList, {})
                }
            }


            billingWrapper.queryProductsDetails(invokeListener)
        }
    }

    /**
     * Maps ISO 8601 durations: "P1M" gives MONTHLY and "P1Y" gives YEARLY. Any other value, such
     * as "P1W" or "P3M", gives null.
     */
    private fun getBillingPeriod(pricingPhase: ProductDetails.PricingPhase): BillingPeriod? {
        return when (pricingPhase.billingPeriod) {
            "P1M" ->  { BillingPeriod.MONTHLY }
            "P1Y" ->  { BillingPeriod.YEARLY }
            else -> null
        }
    }

    override suspend fun purchase(activity: Activity, offer: ProductOffer): Boolean {
        // Returns false without contacting billing when the offer is not in the cache, for example
        // before any loadAllOffers call.
        val productDetails = productDetailsMap[Pair(offer.productId, offer.offerToken)] ?: return false
        return suspendCancellableCoroutine {
            val invokeListener = object: PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {
                override fun onPremiumVerified(premium: Boolean): Boolean {
                    // Resolves true whenever verification reports back, whatever premium value is
                    // passed. Every error callback below resolves false.
                    it.resume(true, {})
                    return true
                }

                override fun onOtherError(billingResponse: Int): Boolean {
                    it.resume(false, {})
                    return true
                }

                override fun onServiceDisconnectedError(): Boolean {
                    it.resume(false, {})
                    return true
                }

                override fun onDeveloperError(): Boolean {
                    it.resume(false, {})
                    return true
                }

                override fun onFeatureNotSupportedError(): Boolean {
                    it.resume(false, {})
                    return true
                }

                override fun onUnexpectedError(): Boolean {
                    it.resume(false, {})
                    return true
                }

                override fun onBillingUnavailable(): Boolean {
                    it.resume(false, {})
                    return true
                }

            }

            // One-time purchases carry a null token, so an empty string is passed in its place.
            billingWrapper.purchaseProduct(activity, invokeListener, productDetails, offer.offerToken ?: "")
        }
    }

    override suspend fun checkIsPremium(): Boolean {
        return suspendCancellableCoroutine {

            val invokeListener = object : PremiumVersionInAppBilling.OnAfterPremiumVerifiedListener {

                // All callbacks share this helper: it resumes the caller with the given value and
                // returns true.
                private fun dispatchPremiumResult(value: Boolean): Boolean {
                    it.resume(value, {})
                    return true
                }
                override fun onPremiumVerified(premium: Boolean) = dispatchPremiumResult(premium)
                override fun onOtherError(billingResponse: Int) = dispatchPremiumResult(false)
                override fun onServiceDisconnectedError() = dispatchPremiumResult(false)
                override fun onDeveloperError() = dispatchPremiumResult(false)
                override fun onFeatureNotSupportedError() = dispatchPremiumResult(false)
                override fun onUnexpectedError() = dispatchPremiumResult(false)
                override fun onBillingUnavailable() = dispatchPremiumResult(false)
            }

            // If the wrapper already reports premium, the caller resumes at once and no purchase
            // query is made. Otherwise the answer comes from the purchase query, where every error
            // counts as not premium.
            if (billingWrapper.isPremium()) {
                it.resume(true) {}
            } else {
                billingWrapper.queryPurchasedPremium(invokeListener)
            }
        }
    }

    override suspend fun isSubscription(): Boolean {
        // False for any premium type other than SUBSCRIPTION.
        return billingWrapper.getPremiumType() == PremiumVersionInAppBilling.PremiumType.SUBSCRIPTION
    }
}
