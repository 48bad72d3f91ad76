package com.cymeza.opusplayer3.medialist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Share icon. Its contentDescription is null, so it adds no accessibility label of its own.
 */
internal object ComposableSingletonsMediaListScreenActivityKt8 {
    @JvmField
    val lambda_16: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = null
        )
    }
}
