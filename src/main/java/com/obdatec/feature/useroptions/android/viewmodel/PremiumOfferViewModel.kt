/*
 * Holds the premium offers screen state in one StateFlow and changes it through three coroutine
 * operations: loading offers with the premium and subscription flags, starting a purchase, and
 * re-reading status. Each operation first sets isLoading and clears errorMessage synchronously,
 * then launches in viewModelScope and clears isLoading when done. loadOffers and purchaseOffer
 * catch exceptions into errorMessage. After a launched purchase, premium status is re-read, and
 * only when it is true are the constructor callback and then the per-call callback invoked.
 */
package com.obdatec.feature.useroptions.android.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdatec.feature.useroptions.model.PremiumStatusProvider
import com.obdatec.feature.useroptions.model.ProductOffer
import com.obdatec.feature.useroptions.model.ProductOfferRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel responsible for loading and purchasing product offers.
 */
class PremiumOfferViewModel(
    private val repository: ProductOfferRepository,
    private val premiumChecker: PremiumStatusProvider,
    private val onPurchasePremiumVersion: (ProductOffer) -> Unit = {}
) : ViewModel() {

    /** Backing state flow for the UI. */
    private val _uiState = MutableStateFlow(PremiumUiState())

    /** Read-only UI state. */
    val uiState: StateFlow<PremiumUiState> = _uiState

    /** Loads all available offers together with the current premium and subscription status. */
    fun loadOffers() {
        // Done before launching, so the UI shows loading at once and any error from an earlier
        // call is cleared.
        _uiState.update {
            it.copy(isLoading = true, errorMessage = null)
        }

        viewModelScope.launch {
            try {
                // The three calls run in order; if any throws, no result field is written and the
                // earlier offers and flags stay as they were.
                val offers = repository.loadAllOffers()
                val premiumStatus = premiumChecker.checkIsPremium()
                val subscriptionStatus = premiumChecker.isSubscription()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        offers = offers,
                        isPremium = premiumStatus,
                        isSubscription = subscriptionStatus
                    )
                }
            } catch (e: Exception) {
                // localizedMessage can be null, in which case errorMessage stays null and only
                // isLoading changes.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.localizedMessage
                    )
                }
            }
        }
    }

    /**
     * Starts the purchase flow and updates state according to the outcome.
     */
    fun purchaseOffer(
        activity: Activity,
        offer: ProductOffer,
        onPremiumBought: () -> Unit = {}
    ) {
        _uiState.update {
            it.copy(isLoading = true, errorMessage = null)
        }
        viewModelScope.launch {
            try {
                val launched = repository.purchase(activity, offer)
                // When the flow did not start, the error is shown and the premium re-check and
                // callbacks are skipped.
                if (!launched) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = "Failed to start purchase flow."
                        )
                    }
                    return@launch
                }

                // Status is read again rather than taken from the purchase result; if it is still
                // false, no callback runs and isPremium is written as false.
                val isPremium = premiumChecker.checkIsPremium()
                if (isPremium) {
                    onPurchasePremiumVersion(offer)
                    onPremiumBought()
                }

                // Only isPremium changes here; isSubscription keeps its earlier value until
                // loadOffers or refreshPremium runs.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        isPremium = isPremium,
                    )
                }
            } catch (e: Exception) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.localizedMessage
                    )
                }
            }
        }
    }

    /** Re-checks the current premium and subscription status. */
    fun refreshPremium() {
        _uiState.update {
            it.copy(isLoading = true, errorMessage = null)
        }
        viewModelScope.launch {
            // Both flags are read first and written in one update, so the UI never sees one
            // refreshed without the other.
            val status = premiumChecker.checkIsPremium()
            val subscriptionStatus = premiumChecker.isSubscription()
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isPremium = status,
                    isSubscription = subscriptionStatus
                )
            }
        }
    }
}
