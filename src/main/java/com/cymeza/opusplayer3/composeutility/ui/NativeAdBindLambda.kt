/*
 * Wraps a composable block and several numeric settings into a plain (NativeAdView, NativeAd)
 * callback that passes them all, unchanged, to nativeAdBind each time it is invoked.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.runtime.Composable

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdBindLambda constructor(
     private val block: @Composable () -> Unit,
     private val first: Int,
     private val scale: Float,
     private val second: Int,
     private val third: Int
) : Function2<NativeAdView, NativeAd, Unit> {
    override fun invoke(nativeAdView: NativeAdView, nativeAd: NativeAd) {
        nativeAdBind(block, first, scale, second, third, nativeAdView, nativeAd)
    }
}
