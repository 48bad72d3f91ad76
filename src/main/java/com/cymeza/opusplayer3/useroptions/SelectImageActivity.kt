package com.cymeza.opusplayer3.useroptions

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme

/**
 * Preview renders only the theme, with no content inside it.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview6() {
    OpusPlayerTheme() {
    }
}
