/*
 * Draws a microphone-with-plus icon from a drawable resource at a fixed 25 dp size, with an
 * accessibility label taken from the add_audio string.
 */
package com.obdatec.fileslist.android.view.composableui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.utility.R

@Composable
fun AddAudioIcon() {
    // Both the drawable and the label resolve through the imported utility module R, so either
    // resource missing there fails the build.
    Icon(
        painter = painterResource(id = R.drawable.baseline_mic_add_filled),
        contentDescription = stringResource(R.string.add_audio),
        modifier = Modifier.size(25.dp)
    )
}
