/*
 * Hosts a caller-created AdView inside Compose and ties its resume and pause to the lifecycle;
 * loading the ad stays with the caller.
 */
package com.google.android.gms.compose_util

import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LifecycleResumeEffect

import com.google.android.gms.ads.AdView

@Composable
fun BannerAd(adView: AdView, modifier: Modifier = Modifier) {
    AndroidView(
        modifier = modifier.wrapContentSize(),
        factory = { adView },
    )

    // Keyed on adView, this resumes the view on each resume and pauses it on pause or when it
    // leaves composition.
    LifecycleResumeEffect(adView) {
        adView.resume()
        onPauseOrDispose {
            adView.pause()
        }
    }
}
