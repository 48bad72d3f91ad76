/*
 * Base activity that, on every resume, marks an app-open ad as allowed and re-registers this
 * screen's ad callbacks in OpusPlayerApp's shared fields, so the most recently resumed activity
 * receives them. The completion callback clears the flag again.
 */
package com.cymeza.opusplayer3

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.obdatec.settings.android.data.UserPreferencesDataSource

open class OpusPlayerBaseActivity: ComponentActivity() {
    /**
     * Set to true on every resume and cleared by the completion callback.
     */
    var canShowAppOpenAd = false
    // The completion handler this screen registered last; kept across plain resumes, as
    // OpusPlayerApp.onShowingAd keeps its partner.
    private var screenOnShowAdCompleted: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OpusPlayerApp.onShowAdCompleted = {
            canShowAppOpenAd = false
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        // Passes no arguments, so the stored completion handler and the app's current onShowingAd
        // are kept.
        showAdOnActivityResumed()
        super.onResume()
    }

    val baseActivityViewModel: BaseActivityViewModel by viewModels {
        com.obdatec.utility.android.Utility.getFactory {
            BaseActivityViewModel(UserPreferencesDataSource { getSettingDataStore(this) })
        }
    }

    fun showAdOnActivityResumed(
            onShowingAds: (() -> Unit)? = null,
            onShowAdCompleted: (() -> Unit)? = null
    ) {
        canShowAppOpenAd = true
        // Replaces the shared handler only when one is given; otherwise the previous one stays.
        onShowingAds?.let {
            OpusPlayerApp.onShowingAd = onShowingAds
        }
        onShowAdCompleted?.let { screenOnShowAdCompleted = it }
        OpusPlayerApp.onShowAdCompleted = {
            canShowAppOpenAd = false
            screenOnShowAdCompleted?.invoke()
        }
        OpusPlayerApp.onAdNotAvailable = {}
        OpusPlayerApp.onAdShowedFullScreenContent = {}
    }
}
