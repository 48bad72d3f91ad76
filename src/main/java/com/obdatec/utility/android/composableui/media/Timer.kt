package com.obdatec.utility.android.composableui.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit

/**
 * Shows a time as minutes:seconds:centiseconds (mm:ss:cc) on one line, placed by horizontal.
 */
@Composable
fun Timer(
    modifier: Modifier,
    minutes: String,
    seconds: String,
    centiSeconds: String,
    fontSize: TextUnit,
    horizontal: Arrangement.Horizontal
) {
    Row(modifier = modifier, horizontalArrangement = horizontal) {
        Text(text = "$minutes:$seconds:$centiSeconds", fontSize = fontSize, maxLines = 1)
    }
}
