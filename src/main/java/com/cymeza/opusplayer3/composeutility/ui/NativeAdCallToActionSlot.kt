/*
 * Row slot that shows the native ad's call-to-action element through NativeAdElementCallToAction.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

import com.google.android.gms.ads.nativead.NativeAd

internal class NativeAdCallToActionSlot(
       private val nativeAd: NativeAd,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        // 13.sp.value yields the plain Float 13, so the sp unit is dropped before the callee
        // receives the font size.
        NativeAdElementCallToAction(
            modifier = Modifier,
            nativeAd = nativeAd,
            fontSize = 13.sp.value,
        )
    }
}
