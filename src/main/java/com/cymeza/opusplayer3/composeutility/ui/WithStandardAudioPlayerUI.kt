package com.cymeza.opusplayer3.composeutility.ui

import android.media.AudioManager
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.obdatec.audioplayer.android.composableui.StandardAudioPlayerUI
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel

/**
 * The audio player's [StandardAudioPlayerUI] bound to [audioPlayerViewModel], titled [fileName].
 * Switching the output also switches the activity's volume stream ([setAudioStream]) and reports
 * whether the voice call output is on ([onVoiceCallOutputChange]); [openList] runs after the stop button.
 */
@Composable
fun WithStandardAudioPlayerUI(
    modifier: Modifier,
    fileName: String,
    audioPlayerViewModel: AndroidAudioPlayerViewModel,
    setAudioStream: (Int) -> Unit,
    openList: () -> Unit,
    onVoiceCallOutputChange: (Boolean) -> Unit
) {
    val status by audioPlayerViewModel.status.collectAsState()
    val currentAudioOutput by audioPlayerViewModel.currentAudioOutput.collectAsState()
    val currentTime by audioPlayerViewModel.currentTimeInMilliseconds.collectAsState()
    val duration by audioPlayerViewModel.durationInMilliSeconds.collectAsState()
    // While the thumb is dragged the slider shows the dragged time; the player seeks on release.
    var draggedTime by remember { mutableStateOf<Long?>(null) }
    StandardAudioPlayerUI(
        modifier = modifier,
        title = fileName,
        status = status,
        currentAudioOutput = currentAudioOutput,
        buttonsAndSliderColor = MaterialTheme.colorScheme.primary,
        disableButtonsColor = MaterialTheme.colorScheme.outline,
        timeShownInMilliseconds = draggedTime ?: currentTime,
        durationInMilliSeconds = duration,
        onSliderValueChange = { draggedTime = it.toLong() },
        onSliderValueChangeFinished = {
            draggedTime?.let { audioPlayerViewModel.setTime(it) }
            draggedTime = null
        },
        setVoiceCallAudioOutput = {
            setAudioStream(AudioManager.STREAM_VOICE_CALL)
            audioPlayerViewModel.setVoiceCallAudioOutput()
            onVoiceCallOutputChange(true)
        },
        setMusicAudioOutput = {
            setAudioStream(AudioManager.STREAM_MUSIC)
            audioPlayerViewModel.setMusicAudioOutput()
            onVoiceCallOutputChange(false)
        },
        play = { audioPlayerViewModel.play() },
        pause = { audioPlayerViewModel.pause() },
        stop = {
            audioPlayerViewModel.stop()
            openList()
        }
    )
}
