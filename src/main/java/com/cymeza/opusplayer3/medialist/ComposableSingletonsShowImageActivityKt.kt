package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

/**
 * Exposes the single empty lambda held by ComposableSingletonsShowImageActivityKt1.
 */
internal object ComposableSingletonsShowImageActivityKt {
    val lambda_1: @Composable () -> Unit = ComposableSingletonsShowImageActivityKt1.lambda_1
}
