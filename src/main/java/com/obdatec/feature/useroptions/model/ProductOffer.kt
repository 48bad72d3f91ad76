/*
 * Describes one purchasable offer; billingPeriod and offerToken are nullable, while the other
 * fields are always set.
 */
package com.obdatec.feature.useroptions.model

data class ProductOffer(
    val productId: String,
    val offerString: String,
    val offerType: OfferType,
    val billingPeriod: BillingPeriod?,
    val offerToken: String?,
)
