package com.obdatec.feature.useroptions.android.viewmodel

import com.obdatec.feature.useroptions.model.ProductOffer

/** UI state for the premium offers screen. */
data class PremiumUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val offers: List<ProductOffer> = emptyList(),
    val isPremium: Boolean = false,
    val isSubscription: Boolean = false
)
