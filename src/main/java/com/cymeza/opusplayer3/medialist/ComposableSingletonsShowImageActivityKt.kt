package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.Composable

/**
 * Exposes the single empty lambda held by ShowImageEmptyContent.
 */
internal object ComposableSingletonsShowImageActivityKt {
    val emptyContent: @Composable () -> Unit = ShowImageEmptyContent.content
}
