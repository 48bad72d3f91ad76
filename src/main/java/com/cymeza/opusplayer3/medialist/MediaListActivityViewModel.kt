/*
 * Holds the state of a media list screen as StateFlows. This state covers dialog visibility flags,
 * the activity's resume and new-intent callbacks, a settings stream, a growing list of native ads,
 * and category icon import state. Loaded ads reach the list through the wrapper registered in
 * setNativeAdWrapper. getNextAdIndex hands out positions in that list in order, and
 * refreshNativeAds destroys and clears the list before requesting five more. Icon import runs on
 * the IO dispatcher, updates the stored icon paths, then reports back on the main thread, while
 * most setters just write a single flag for observers.
 */
package com.cymeza.opusplayer3.medialist

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.nativead.NativeAd
import com.cymeza.opusplayer3.ads.NativeAdWrapper
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.settings.data.SettingsRepository
import com.obdatec.settings.model.Defaults
import com.obdatec.settings.model.Settings
import com.obdatec.settings.model.SpeedControlUserPreferences
import com.obdatec.utility.android.intent.ImageImporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class MediaListActivityViewModel(settingsRepository: SettingsRepository) : ViewModel() {

    /**
     * Index of the last ad handed out; -1 means none yet, so the first getNextAdIndex call returns
     * 0.
     */
    private val _lastShownAdIndex = MutableStateFlow(-1)
    private val _nativeAds = MutableStateFlow(listOf<NativeAd>())
    /**
     * Assigned only in setNativeAdWrapper; while it is null, refreshNativeAds requests no ads.
     */
    private var nativeAdWr: NativeAdWrapper? = null


    private val _settingsDialogVisible = MutableStateFlow(false)
    val isSettingDialogVisible = _settingsDialogVisible.asStateFlow()

    private val _navigationEntryManagerDialogVisible = MutableStateFlow(false)
    val isNavigationEntryManagerDialogVisible = _navigationEntryManagerDialogVisible.asStateFlow()

    private val _categoriesManagerDialogVisible = MutableStateFlow(false)
    val isCategoriesManagerDialogVisible = _categoriesManagerDialogVisible.asStateFlow()

    private val _isUnlockFullRangeDialogVisible = MutableStateFlow(false)
    val isUnlockFullRangeDialogVisible = _isUnlockFullRangeDialogVisible.asStateFlow()

    private val _isSelectCategoryDialogVisible = MutableStateFlow(false)
    val isSelectCategoryDialogVisible = _isSelectCategoryDialogVisible.asStateFlow()

    private val _listUpdated = MutableStateFlow(false)
    val listUpdated = _listUpdated.asStateFlow()

    /**
     * Callbacks are kept in StateFlows so the activity can always read the latest one; both
     * default to doing nothing.
     */
    private val _onResumeCallback = MutableStateFlow({ })
    val onResumeCallback = _onResumeCallback.asStateFlow()

    private val _onNewIntentCallback = MutableStateFlow({ _: Intent -> })
    val onNewIntentCallback = _onNewIntentCallback.asStateFlow()

    private val _isUpgradeToPremiumDialogVisible = MutableStateFlow(false)
    val isUpgradeToPremiumDialogVisible = _isUpgradeToPremiumDialogVisible.asStateFlow()

    private val _isFullScreenAdShown = MutableStateFlow(false)
    val isFullScreenAdShown = _isFullScreenAdShown.asStateFlow()

    private val _isCategoryUriBeingPicked = MutableStateFlow(false)
    val isCategoryUriBeingPicked = _isCategoryUriBeingPicked.asStateFlow()

    private val _categoryIconPaths = MutableStateFlow<List<String>>(emptyList())
    val categoryIconPaths = _categoryIconPaths.asStateFlow()

    private val _lastImportedIconPath = MutableStateFlow<String?>(null)
    val lastImportedIconPath = _lastImportedIconPath.asStateFlow()

    private val _itemsToBeAddedToACategory = MutableStateFlow<List<MediaItem>>(emptyList())
    val itemsToBeAddedToACategory = _itemsToBeAddedToACategory.asStateFlow()
    private val _showMainContent = MutableStateFlow(false)
    val showMainContent = _showMainContent.asStateFlow()

    /**
     * Collection of the repository stops 5 seconds after the last subscriber leaves. Until the
     * repository emits, this default is exposed, with both speed controls enabled over 0.8 to 2.0.
     */
    val settings = settingsRepository.userPreferences.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        Settings(Defaults.DARK_THEM_SETTINGS_DEFAULT, false, true, Defaults.DATE_EXTRACTION_METHOD_DEFAULT, SpeedControlUserPreferences(true, 0.8f, 2.0f), SpeedControlUserPreferences(true, 0.8f, 2.0f))
    )

    val nativeAds = _nativeAds.asStateFlow()

    private val _interstitialDecisionMade = MutableStateFlow(false)
    val interstitialDecisionMade = _interstitialDecisionMade.asStateFlow()

    fun markInterstitialDecisionMade() {
        _interstitialDecisionMade.value = true
    }

    fun signalShowMainContent() {
        _showMainContent.value = true
    }

    /**
     * Returns each loaded ad's index once, in order, and -1 once all have been handed out.
     * Example: with 3 ads and last index 1, 3 <= 2 is false, so the index becomes 2 and 2 is
     * returned; the next call sees 3 <= 3 and returns -1 until more ads arrive or a refresh resets
     * it.
     */
    fun getNextAdIndex(): Int {
        return if (_nativeAds.value.size <= _lastShownAdIndex.value + 1)
            -1
        else {
            _lastShownAdIndex.value += 1
            _lastShownAdIndex.value
        }
    }

    /**
     * Each ad the wrapper reports is appended to nativeAds via onNativeAdAvailable. The close
     * event runs the base handler first, then the caller's onAdClosed.
     */
    fun setNativeAdWrapper(nativeAdWrapper: NativeAdWrapper, onAdClosed: () -> Unit) {
        nativeAdWr = nativeAdWrapper
        nativeAdWrapper.setOnNativeAdAvailable(::onNativeAdAvailable)
        nativeAdWr?.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                onAdClosed()
            }
        })
    }

    /**
     * Ads are destroyed before the list is emptied, because clearing first would drop the only
     * references to them. The index goes back to -1 so handing out restarts at 0. onRefreshed runs
     * right after the load request, before any new ad has arrived.
     */
    fun refreshNativeAds(onRefreshed: () -> Unit) {
        destroyAds()
        _lastShownAdIndex.value = -1
        _nativeAds.update { listOf() }
        nativeAdWr?.loadAds(5)
        onRefreshed()
    }

    /**
     * Destroys every listed ad but does not remove it from nativeAds; refreshNativeAds empties the
     * list afterwards.
     */
    fun destroyAds() {
        _nativeAds.value.forEach { it.destroy() }
    }

    fun setOnResumeActivityCallback(callback: () -> (Unit)) {
        _onResumeCallback.value = callback
    }

    fun setOnNewIntentCallback(callback: (Intent) -> (Unit)) {
        _onNewIntentCallback.value = callback
    }

    fun setListUpdated(value: Boolean) {
        _listUpdated.value = value
    }

    fun setSettingsDialogVisibility(value: Boolean) {
        _settingsDialogVisible.value = value
    }

    fun setNavigationEntryManagerDialogVisibility(value: Boolean) {
        _navigationEntryManagerDialogVisible.value = value
    }

    fun setCategoryManagerDialogVisibility(value: Boolean) {
        _categoriesManagerDialogVisible.value = value
    }

    fun setUnlockFullRangeDialogVisibility(value: Boolean) {
        _isUnlockFullRangeDialogVisible.value = value
    }

    fun setSelectCategoryDialogVisibility(value: Boolean) {
        _isSelectCategoryDialogVisible.value = value
    }

    fun setItemsToBeAddedToACategory(items: List<MediaItem>) {
        _itemsToBeAddedToACategory.value = items
    }

    fun setUpgradeToPremiumDialogVisibility(value: Boolean) {
        _isUpgradeToPremiumDialogVisible.value = value
    }

    fun setFullScreenAdShown(value: Boolean) {
        _isFullScreenAdShown.value = value
    }

    fun setIsCategoryUriBeingPicked(value: Boolean) {
        _isCategoryUriBeingPicked.value = value
    }

    /**
     * The importer is queried on the caller's thread.
     */
    fun refreshCategoryIcons(importer: ImageImporter) {
        _categoryIconPaths.value = importer.listImportedPaths()
    }

    /**
     * The picking flag is true for the whole attempt and is reset in finally whether the import
     * succeeds, returns null or throws. A null result runs neither callback. Errors reach onError
     * on the main thread, and the default onError ignores them.
     */
    fun pickAndImportCategoryIcon(
        importer: ImageImporter,
        onImported: (String) -> Unit,
        onError: (Throwable) -> Unit = {},
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                _isCategoryUriBeingPicked.value = true
                val result = importer.pickAndImport()
                if (result != null) {
                    // Both flows are updated before onImported runs, so observers already see the
                    // new icon when the callback fires.
                    _lastImportedIconPath.value = result.internalPath
                    _categoryIconPaths.value = importer.listImportedPaths()
                    withContext(Dispatchers.Main) {
                        onImported(result.internalPath)
                    }
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    onError(t)
                }
            } finally {
                _isCategoryUriBeingPicked.value = false
            }
        }
    }

    /**
     * Only returns the importer's result; categoryIconPaths keeps the deleted path until
     * refreshCategoryIcons is called.
     */
    fun deleteImportedCategoryIcon(importer: ImageImporter, iconPath: String): Boolean {
        return importer.deleteImportedPath(iconPath)
    }

    /**
     * update appends atomically, so ads arriving close together are all kept.
     */
    private fun onNativeAdAvailable(nativeAd: NativeAd) {
        _nativeAds.update { it + nativeAd }
    }
}
