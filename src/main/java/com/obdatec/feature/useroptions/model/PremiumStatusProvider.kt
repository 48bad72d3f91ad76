/*
 * Declares two suspending Boolean queries, one for premium status and one for subscription status.
 */
package com.obdatec.feature.useroptions.model

interface PremiumStatusProvider {
    suspend fun checkIsPremium(): Boolean
    suspend fun isSubscription(): Boolean
}
