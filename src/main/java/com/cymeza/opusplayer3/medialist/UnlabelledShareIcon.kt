/*
 * Holds one shared share icon, the built-in filled Share vector, drawn with no content description
 * for accessibility.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object UnlabelledShareIcon {
    @JvmField
    val content: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Share,
            contentDescription = null
        )
    }
}
