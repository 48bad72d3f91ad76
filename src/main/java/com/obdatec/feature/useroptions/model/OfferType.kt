/*
 * Separates subscription offers from one-time purchases; every ProductOffer carries exactly one.
 */
package com.obdatec.feature.useroptions.model

enum class OfferType {
    SUBSCRIPTION,
    ONE_TIME_PURCHASE,
}
