/*
 * Builds a pair of tonal buttons for choosing audio or video, returned as a composable lambda
 * rather than drawn directly. Each button stacks a caller-supplied icon, a title and a
 * description, and calls its own callback when clicked. The caller passes a Modifier when it
 * invokes the lambda, and both buttons get that same Modifier. The buttons are emitted one after
 * the other with no container, so the parent layout where the lambda runs decides how they are
 * arranged.
 */
package com.obdatec.feature.useroptions.android.view.composableui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

/**
 * This is a plain function, so it only captures its arguments; nothing is composed until the
 * returned lambda runs inside a composition.
 */
@Suppress("FunctionNaming")
internal fun ChooseAudioOrVideoButtons(
    onAudioSelected: () -> Unit,
    onVideoSelected: () -> Unit,
    audioIcon: @Composable () -> Unit,
    selectAudioTitle: String,
    selectAudioDescription: String,
    videoIcon: @Composable () -> Unit,
    selectVideoTitle: String,
    selectVideoDescription: String,
): @Composable (Modifier) -> Unit =
    { modifier ->
        FilledTonalButton(
            onClick = onAudioSelected,
            modifier = modifier,
            shape = MaterialTheme.shapes.large,
        ) {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                // The Column stacks its children vertically, so the icon sits above both texts.
                audioIcon()
                // With fillMaxWidth, the title spans the Column's width, so TextAlign.Start pins
                // it to the left edge.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.titleLarge,
                    textAlign = TextAlign.Start,
                    text = selectAudioTitle,
                )
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    text = selectAudioDescription,
                )
            }
        }
        FilledTonalButton(
            onClick = onVideoSelected,
            modifier = modifier,
            shape = MaterialTheme.shapes.large,
        ) {
            Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
                videoIcon()
                // With a plain Modifier, this text is only as wide as its content, so its left
                // placement comes from the Column's Alignment.Start rather than from TextAlign.
                Text(
                    modifier = Modifier,
                    style = MaterialTheme.typography.titleLarge,
                    textAlign = TextAlign.Start,
                    text = selectVideoTitle,
                )
                Text(
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    text = selectVideoDescription,
                )
            }
        }
    }
