/*
 * Wraps the audio player composable in a class whose invoke takes only a Modifier, so callers can
 * pass it as a plain content slot. The constructor holds the playing item, the view model and the
 * three callbacks, and invoke passes them on unchanged.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel
import com.obdatec.dataaccess.model.database.MediaItem

internal class AudioPlayerContent(
    private val playingMediaItem: MediaItem,
    private val audioPlayerViewModel: AndroidAudioPlayerViewModel,
    private val setVolumeControlStream: (Int) -> Unit,
    private val onStopButtonPressed: () -> Unit,
    private val onVoiceCallOutput: (Boolean) -> Unit
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // The caller's modifier comes first, and a fixed 160 dp height and an elevated surface
        // background are then chained onto it.
        AudioPlayerUI(
            modifier.height(160.dp).background(MaterialTheme.colorScheme.surfaceColorAtElevation(5.dp)),
            playingMediaItem,
            audioPlayerViewModel,
            setVolumeControlStream,
            onStopButtonPressed,
            onVoiceCallOutput
        )
    }
}
