/*
 * Exposes whether the change-image feature is locked, and whether a dialog shows, as read-only
 * state flows driven by a PremiumChangeImageManager. The manager gets an inner updater that writes
 * these flows, then checks unlock status. Purchase, check and ads calls go to whichever manager is
 * current.
 */
package com.obdatec.voicerecorder.useroptions

import androidx.lifecycle.ViewModel
import com.android.billingclient.api.ProductDetails
import com.cymeza.opusplayer3.useroptions.PremiumChangeImageManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LockedChangeImageFeatureViewModel(premiumChangeImageManager: PremiumChangeImageManager): ViewModel()
{
    private var premiumChangeImageManager = premiumChangeImageManager

    /**
     * Starts locked until the manager reports otherwise through the updater.
     */
    private val _isFeatureLocked = MutableStateFlow<Boolean>(true)
    val isFeatureLocked: StateFlow<Boolean> = _isFeatureLocked.asStateFlow()

    private val _isDialogVisible = MutableStateFlow<Boolean>(false)
    val isDialogVisible: StateFlow<Boolean> = _isDialogVisible.asStateFlow()

    init
    {
        // The updater is set before the check so the check's result can reach these flows.
        premiumChangeImageManager.setUiUpdater(StatusUiUpdater())
        this.premiumChangeImageManager.checkFeatureUnlocked()
    }

    /**
     * Registers a new updater and re-checks, so the flows follow the replacement manager.
     */
    fun setPremiumChangeImageManager(premiumChangeImageManager: PremiumChangeImageManager)
    {
        this.premiumChangeImageManager = premiumChangeImageManager
        premiumChangeImageManager.setUiUpdater(StatusUiUpdater())
        this.premiumChangeImageManager.checkFeatureUnlocked()
    }

    /**
     * Only hides the dialog locally; the manager is not told.
     */
    fun dismissDialog()
    {
        _isDialogVisible.value = false
    }

    fun startPurchasePremium(productDetails: ProductDetails, offerToken: String)
    {
        premiumChangeImageManager.startPurchasePremium(productDetails, offerToken)
    }

    fun checkFeatureUnlocked()
    {
        premiumChangeImageManager.checkFeatureUnlocked()
    }

    fun showAds()
    {
        premiumChangeImageManager.showAds()
    }

    private inner class StatusUiUpdater: PremiumChangeImageManager.UiUpdater
    {
        override fun setDialogVisible(visible: Boolean)
        {
            _isDialogVisible.value = visible
        }

        override fun setFeatureLocked(locked: Boolean)
        {
            _isFeatureLocked.value = locked
        }
    }
}
