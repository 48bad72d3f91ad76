package com.cymeza.opusplayer3.dialog

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.ui.theme.OpusPlayerTheme

/**
 * Renders NotificationComponent with placeholder text and three no-op actions with empty labels,
 * so the layout can be checked without real handlers.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview2() {
    OpusPlayerTheme {
        NotificationComponent(
            title = "Title",
            text = "Text",
            icon = R.drawable.baseline_done_46,
            iconTint = Color.Companion.White,
            actions = listOf(
                Action("", R.drawable.baseline_content_copy_24) {},
                Action("", R.drawable.baseline_play_arrow_24) {},
                Action("", R.drawable.baseline_stop_24) {},
            ),
            showProgressBar = false
        )
    }
}
