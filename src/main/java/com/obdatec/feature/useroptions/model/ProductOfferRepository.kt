/*
 * Declares suspending calls that load every ProductOffer and buy one from an Activity.
 */
package com.obdatec.feature.useroptions.model

import android.app.Activity

interface ProductOfferRepository {
    suspend fun loadAllOffers(): List<ProductOffer>
    suspend fun purchase(activity: Activity, offer: ProductOffer): Boolean
}
