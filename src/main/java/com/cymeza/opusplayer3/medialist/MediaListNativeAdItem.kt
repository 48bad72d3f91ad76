package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable
import com.google.android.gms.ads.nativead.NativeAd

// Shows the native ad placed at the given list position, if there is one.
internal class MediaListNativeAdItem(
    private val activity: MediaListScreenActivity,
) : @Composable (Int) -> Unit {

    @Composable
    override fun invoke(index: Int) {
        // The nullable cast lets an index with no item draw nothing. An item of any other type
        // throws ClassCastException.
        val nativeAd = activity.indexedPositionManager.getItem(index) as NativeAd?
        if (nativeAd != null) {
            activity.NativeAdsItem(nativeAd)
        }
    }
}
