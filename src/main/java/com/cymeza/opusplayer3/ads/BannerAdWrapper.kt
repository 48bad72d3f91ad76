package com.cymeza.opusplayer3.ads

import android.app.Activity
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * One banner ad view. A collapsible banner opens expanded over the bottom of the screen and
 * collapses when the user closes it; both callbacks get whether the banner is collapsible.
 */
class BannerAdWrapper(
    activity: Activity,
    adUnitId: String,
    private val collapsible: Boolean
) {
    val adView = AdView(activity).apply {
        this.adUnitId = adUnitId
        setAdSize(AdSize.BANNER)
    }
    private var onAdLoaded: (Boolean) -> Unit = {}
    private var onAdClosed: (Boolean) -> Unit = {}

    init {
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                onAdLoaded(collapsible)
            }

            override fun onAdClosed() {
                onAdClosed(collapsible)
            }
        }
    }

    fun setOnAdLoaded(listener: (Boolean) -> Unit) {
        onAdLoaded = listener
    }

    fun setOnAdClosed(listener: (Boolean) -> Unit) {
        onAdClosed = listener
    }

    fun loadAd() {
        val builder = AdRequest.Builder()
        if (collapsible) {
            builder.addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                Bundle().apply { putString("collapsible", "bottom") }
            )
        }
        adView.loadAd(builder.build())
    }

    fun destroyAd() {
        adView.destroy()
    }
}
