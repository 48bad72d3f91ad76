package com.cymeza.opusplayer3.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Loads native ads for one ad unit; each ad that arrives goes to the onNativeAdAvailable
 * callback, and load or click events to the ad listener.
 */
class NativeAdWrapper(
    private val context: Context,
    private val adUnitId: String
) {
    private var onNativeAdAvailable: (NativeAd) -> Unit = {}
    private var adListener: AdListener? = null

    fun setOnNativeAdAvailable(listener: (NativeAd) -> Unit) {
        onNativeAdAvailable = listener
    }

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    /**
     * Asks for up to numberOfAds ads in one request.
     */
    fun loadAds(numberOfAds: Int) {
        val builder = AdLoader.Builder(context, adUnitId)
            .forNativeAd { nativeAd -> onNativeAdAvailable(nativeAd) }
        adListener?.let { builder.withAdListener(it) }
        builder.build().loadAds(AdRequest.Builder().build(), numberOfAds)
    }
}
