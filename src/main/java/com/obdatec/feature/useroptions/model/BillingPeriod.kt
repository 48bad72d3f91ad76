/*
 * Lists the monthly and yearly periods a ProductOffer's nullable billingPeriod can hold.
 */
package com.obdatec.feature.useroptions.model

enum class BillingPeriod {
    MONTHLY,
    YEARLY,
}
