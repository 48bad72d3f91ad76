/*
 * Jetpack Compose building blocks for an audio player screen, all driven by a Status and an
 * AudioOutput from AudioPlayerWithCoroutineAdapter. StandardAudioPlayerUI turns the position and
 * duration in milliseconds into TimeFormatter values and fills the slots of AudioPlayerUI: title,
 * seek bar, two timers and a button row. The button row comes from
 * PlayButtonWithAudioOutputAndStop, which picks colors and hands three button slots to
 * SinglePlayPauseButton. SinglePlayPauseButton decides from the status whether the buttons are
 * enabled and whether play or pause is offered. AudioPlayerDialog wraps any player UI in a
 * CardDialog with an optional Discard/Confirm row. State flows down from the caller, and user
 * actions go back up only through the callback lambdas.
 */
package com.obdatec.audioplayer.android.composableui

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.obdatec.audioplayer.R
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import com.obdatec.utility.R as UtilityR
import com.obdatec.utility.TimeFormatter
import com.obdatec.utility.android.composableui.animation.ScaleAnimationComposableSubstitution
import com.obdatec.utility.android.composableui.media.Timer
import com.obdatec.utility.android.composableui.position.CardDialog

/**
 * Every Status value other than PLAYING and BUFFERING draws the play icon.
 */
@Composable
fun AudioControlPlayIcon(playerState: AudioPlayerWithCoroutineAdapter.Status, contentDescription: String) {
  when (playerState) {
    AudioPlayerWithCoroutineAdapter.Status.PLAYING -> {
      // The description here is fixed, so the contentDescription argument reaches the screen only
      // in the BUFFERING branch.
      Icon(
        painterResource(R.drawable.baseline_pause_24),
        contentDescription = "Pause",
        modifier = Modifier.size(25.dp),
      )
    }
    AudioPlayerWithCoroutineAdapter.Status.BUFFERING -> {
      Icon(
        painterResource(R.drawable.hourglass_24px),
        contentDescription = contentDescription,
        modifier = Modifier.size(25.dp),
      )
    }
    else -> {
      Icon(
        Icons.Outlined.PlayArrow,
        contentDescription = "Play",
        modifier = Modifier.size(25.dp),
      )
    }
  }
}
/**
 * Takes a nullable status. A null status falls into the else branch and shows the same 20dp
 * progress spinner as BUFFERING, as do STARTING, PAUSED and every other status not listed.
 */
@Composable
fun AudioControlPlayIcon2(playerState: AudioPlayerWithCoroutineAdapter.Status?, contentDescription: String) {
  when(playerState){
    AudioPlayerWithCoroutineAdapter.Status.PLAYING -> {
      Icon(
        painterResource(R.drawable.volume_up_48px),
        contentDescription = "Pause",
        modifier = Modifier.size(20.dp)
      )
    }
    AudioPlayerWithCoroutineAdapter.Status.BUFFERING -> {
      CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        color = MaterialTheme.colorScheme.inversePrimary,
        trackColor = MaterialTheme.colorScheme.primary,
      )
    }
    // READY shows the stop drawable, while PLAYING shows the volume drawable, so this variant
    // pictures the output state rather than the next action.
    AudioPlayerWithCoroutineAdapter.Status.READY -> {
      Icon(
        painterResource(R.drawable.stop_48px),
        contentDescription = "Pause",
        modifier = Modifier.size(20.dp)
      )
    }
    else -> {
      CircularProgressIndicator(
        modifier = Modifier.size(20.dp),
        color = MaterialTheme.colorScheme.inversePrimary,
        trackColor = MaterialTheme.colorScheme.primary,
      )
    }
  }

}
/**
 * Row-scope contents for Button slots. The icons pass a null description, so only the Discard and
 * Confirm labels carry text.
 */
@Composable
fun RowScope.PlayButtonContent() {
  Icon(Icons.Filled.PlayArrow, null)
}
@Composable
fun RowScope.DiscardButtonContent() {
  Icon(Icons.Outlined.Clear, null)
  Spacer(Modifier.width(4.dp))
  // The label comes from the utility module's string resources, not this module's R, and sits 4dp
  // after the icon.
  Text(stringResource(UtilityR.string.discard), modifier = Modifier.padding(2.dp))
}
@Composable
fun RowScope.ConfirmButtonContent() {
  Icon(Icons.Outlined.Check, null)
  Spacer(Modifier.width(4.dp))
  Text(stringResource(UtilityR.string.confirm), modifier = Modifier.padding(2.dp))
}
@Composable
fun AudioControlOutputIcon(preparerState: AudioPlayerWithCoroutineAdapter.Status?, voiceCallOutput: Boolean) {

  // A null preparerState is not BUFFERING and so gets a volume icon. BUFFERING shows the hourglass
  // whatever voiceCallOutput is.
  val volumeIcon = if(preparerState != AudioPlayerWithCoroutineAdapter.Status.BUFFERING) {
    // With the voice call output the muted icon replaces the volume icon.
    if (voiceCallOutput) R.drawable.volume_off_48px else R.drawable.volume_up_48px
  } else R.drawable.hourglass_24px
  Icon(
    painterResource(volumeIcon),
    contentDescription = "Audio output",
    modifier = Modifier.size(20.dp)
  )


}
/**
 * Fixed 20dp stop drawable, the same size as the output icon, so both fit the 40dp buttons built
 * below.
 */
@Composable
fun AudioControlStopButtonIcon() {

  Icon(
    painterResource(R.drawable.stop_48px),
    contentDescription = "Stop",
    modifier = Modifier.size(20.dp)
  )

}

/**
 * Slot layout: each slot lambda receives a Modifier that it is expected to apply to its own root.
 * The order top to bottom is title, seek bar, timer row, buttons.
 */
@Composable
fun AudioPlayerUI(
        modifier: Modifier = Modifier,
        seekBar: @Composable (Modifier) -> Unit,
        title: @Composable (Modifier) -> Unit,
        timer: @Composable (Modifier) -> Unit,
        buttons: @Composable (Modifier) -> Unit,
        endingTime: @Composable (Modifier) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) { // Music UI and UI to choose speaker or earpiece
        // The two padding calls add up: 8dp on all sides plus another 8dp on top, so the title has
        // 16dp above it and 8dp at the sides and bottom.
        title(
            Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .padding(top = 8.dp, start = 0.dp, end = 0.dp, bottom = 0.dp)
        ) // Title
        seekBar(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 0.dp)) // SeekBar
        Box(contentAlignment = Alignment.TopStart) {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Both boxes take weight 1f, so each gets half of the row. The current time sits
                // at the left edge and the ending time at the right edge.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) { timer(Modifier) }
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopEnd) { endingTime(Modifier) }
            }
        }
        buttons(Modifier.fillMaxWidth())
    }
}

@Composable
fun StandardAudioPlayerUI(
    modifier: Modifier,
    title: String,
    status: AudioPlayerWithCoroutineAdapter.Status,
    currentAudioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput,
    buttonsAndSliderColor: Color,
    disableButtonsColor: Color,
    timeShownInMilliseconds: Long,
    durationInMilliSeconds: Long,
    onSliderValueChange: (Float) -> Unit,
    onSliderValueChangeFinished: () -> Unit,
    setVoiceCallAudioOutput: () -> Unit,
    setMusicAudioOutput: () -> Unit,
    play: () -> Unit,
    pause: () -> Unit,
    stop: () -> Unit
    ) {
    // Both formatters are rebuilt on each recomposition from the millisecond values, so the timers
    // follow the latest position without any remembered state.
    val timeFormatter = TimeFormatter(timeShownInMilliseconds)
    val durationTimeFormatter = TimeFormatter(durationInMilliSeconds)
    // The outer modifier gets 4dp padding here, on top of the per-slot padding that AudioPlayerUI
    // adds.
    AudioPlayerUI(
            modifier = modifier.padding(4.dp),
            seekBar = {
                StandardAudioPlayerSeekBar(
                modifier = it,
                buttonsAndSliderColor = buttonsAndSliderColor,
                timeShownInMilliseconds = timeShownInMilliseconds,
                durationInMilliSeconds = durationInMilliSeconds,
                onSliderValueChange = onSliderValueChange,
                onSliderValueChangeFinished = onSliderValueChangeFinished
            ) },
            title = {
                MediumTypographySingleLineText(modifier = it.basicMarquee(), text = title)
            },
            timer = { StandardTimer(modifier = it, horizontal = Arrangement.Start, timeFormatter = timeFormatter) },
            buttons = {
                PlayButtonWithAudioOutputAndStop(
                    modifier = it,
                    status = status,
                    buttonsAndSliderColor = buttonsAndSliderColor,
                    disableButtonsColor = disableButtonsColor,
                    currentAudioOutput = currentAudioOutput,
                    setMusicAudioOutput = setMusicAudioOutput,
                    setVoiceCallAudioOutput = setVoiceCallAudioOutput,
                    play = play,
                    pause = pause,
                    stop = stop
                )
            },
            endingTime = { StandardTimer(modifier = it, horizontal = Arrangement.End, timeFormatter = durationTimeFormatter) }
        )
}

@Composable
fun StandardAudioPlayerSeekBar(
    modifier: Modifier,
    buttonsAndSliderColor: Color,
    timeShownInMilliseconds: Long,
    durationInMilliSeconds: Long,
    onSliderValueChange: (Float) -> Unit,
    onSliderValueChangeFinished: (() -> Unit)?,
){
    // The slider works directly in milliseconds as a Float. With a duration of 90000, dragging the
    // thumb to the middle passes 45000f to onSliderValueChange, and onSliderValueChangeFinished
    // fires when the drag ends.
    Slider(
        value = timeShownInMilliseconds.toFloat(),
        onValueChange = onSliderValueChange,
        modifier = modifier,
        valueRange = (0f..durationInMilliSeconds.toFloat()),
        onValueChangeFinished = onSliderValueChangeFinished,
        colors = SliderDefaults.colors(
            thumbColor = buttonsAndSliderColor,
            activeTrackColor = buttonsAndSliderColor,
        )
    )
}
@Composable
fun MediumTypographyText(
    modifier: Modifier,
    text: String
){
    // Only the font size is taken from bodyMedium. Other style values come from the surrounding
    // Text defaults.
    Text(text = text, modifier = modifier, fontSize = MaterialTheme.typography.bodyMedium.fontSize)
}
@Composable
fun MediumTypographySingleLineText(
    modifier: Modifier,
    text: String
){
    // Same size as MediumTypographyText, but limited to one line that ends in an ellipsis when the
    // text is too long.
    Text(text = text, modifier = modifier, fontSize = MaterialTheme.typography.bodyMedium.fontSize, overflow = TextOverflow.Ellipsis, maxLines = 1)
}
@Composable
fun StandardTimer(
    modifier: Modifier,
    horizontal: Arrangement.Horizontal = Arrangement.Start,
    timeFormatter: TimeFormatter){
    // Passes the formatter's minutes, seconds and centiseconds to the utility Timer, together with
    // the bodyMedium size and the chosen horizontal arrangement.
    Timer(modifier, timeFormatter.minutes, timeFormatter.seconds, timeFormatter.centiSeconds, MaterialTheme.typography.bodyMedium.fontSize, horizontal)
}
@Composable
fun PlayButtonWithAudioOutputAndStop(
    modifier: Modifier,
    status: AudioPlayerWithCoroutineAdapter.Status,
    buttonsAndSliderColor: Color,
    timeColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    disableButtonsColor: Color,
    audioOutputColor: Color = MaterialTheme.colorScheme.onPrimaryContainer,
    playAndStopColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    playAndStopDisabledColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    currentAudioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput,
    setMusicAudioOutput: () -> Unit,
    setVoiceCallAudioOutput: () -> Unit,
    play: () -> Unit,
    pause: () -> Unit,
    stop: () -> Unit
){
    // The disabled look of the audio output toggle depends on the current output
    val disabledAudioOutputContainerColor = if (currentAudioOutput == AudioPlayerWithCoroutineAdapter.AudioOutput.MUSIC) disableButtonsColor else playAndStopColor
    // With MUSIC output a disabled toggle uses disableButtonsColor and audioOutputColor. With
    // VOICE_CALL output it uses playAndStopColor and playAndStopDisabledColor, the same colors as
    // an enabled but unchecked toggle.
    val disabledAudioOutputContentColor = if (currentAudioOutput == AudioPlayerWithCoroutineAdapter.AudioOutput.MUSIC) audioOutputColor else playAndStopDisabledColor
    // Shared by the play, pause and stop buttons: enabled they use buttonsAndSliderColor with
    // timeColor, disabled they use disableButtonsColor with audioOutputColor.
    val playAndStopButtonColors = ButtonDefaults.buttonColors(
        containerColor = buttonsAndSliderColor,
        contentColor = timeColor,
        disabledContainerColor = disableButtonsColor,
        disabledContentColor = audioOutputColor,
    )
    // The toggle counts as checked when the output is MUSIC, which gives it the play button
    // colors. The unchecked VOICE_CALL state gets playAndStopColor and playAndStopDisabledColor.
    val audioOutputButtonColors = IconButtonDefaults.filledTonalIconToggleButtonColors(
        containerColor = playAndStopColor,
        contentColor = playAndStopDisabledColor,
        disabledContainerColor = disabledAudioOutputContainerColor,
        disabledContentColor = disabledAudioOutputContentColor,
        checkedContainerColor = buttonsAndSliderColor,
        checkedContentColor = timeColor
    )
    // The three lambdas receive the enabled and playVisible flags that SinglePlayPauseButton works
    // out from status. This function only supplies their look and their callbacks.
    SinglePlayPauseButton(
        modifier = modifier,
        status = status,
        otherButtonsBeforePlayPause = { enabled ->
            FilledIconToggleButton(
                checked = currentAudioOutput == AudioPlayerWithCoroutineAdapter.AudioOutput.MUSIC,
                onCheckedChange = { isMusic ->
                    if(isMusic){
                        // isMusic is the toggled value. A tap while the output is MUSIC passes
                        // false and calls setVoiceCallAudioOutput, and a tap while it is
                        // VOICE_CALL passes true and calls setMusicAudioOutput. The checked look
                        // only changes once the caller passes a new currentAudioOutput.
                        setMusicAudioOutput()
                    }else{
                        setVoiceCallAudioOutput()
                    }
                },
                modifier = Modifier.size(40.dp),
                colors = audioOutputButtonColors,
                enabled = enabled,
            ) {
                // The icon receives the button status, so while BUFFERING the hourglass replaces
                // the volume or muted icon.
                AudioControlOutputIcon(status, currentAudioOutput == AudioPlayerWithCoroutineAdapter.AudioOutput.VOICE_CALL)
            }
            Spacer(Modifier.size(4.dp))
        },
        playPauseButton = { enabled, playVisible ->
            ScaleAnimationComposableSubstitution(
                { modifier ->
                    Button(
                        onClick = play,
                        modifier = modifier,
                        enabled = enabled,
                        colors = playAndStopButtonColors,
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        // Play content is the filled play arrow. The play and pause buttons are
                        // handed to ScaleAnimationComposableSubstitution in that order, together
                        // with playVisible and 50.dp.
                        PlayButtonContent()
                    }
                },
                { modifier ->
                    Button(
                        onClick = pause,
                        modifier = modifier,
                        enabled = enabled,
                        colors = playAndStopButtonColors,
                        contentPadding = PaddingValues(0.dp),
                    ) {
                        // Passing PLAYING fixes this button's content to the 25dp pause drawable,
                        // whatever the real status is.
                        AudioControlPlayIcon(AudioPlayerWithCoroutineAdapter.Status.PLAYING, "Pause")
                    }
                },
                playVisible,
                50.dp
            )
        },
        otherButtonsAfterPlayPause = { enabled ->
            Spacer(Modifier.size(4.dp))
            Button(
                onClick = stop,
                modifier = Modifier.size(40.dp),
                enabled = enabled,
                colors = playAndStopButtonColors,
                contentPadding = PaddingValues(0.dp),
            ) {
                // The stop button is 40dp like the output toggle and calls stop directly. Its
                // enabled flag is the same one that the play and pause buttons get.
                AudioControlStopButtonIcon()
            }
        },
    )
}
@Composable
fun SinglePlayPauseButton(
    modifier: Modifier = Modifier,
    status: AudioPlayerWithCoroutineAdapter.Status,
    otherButtonsBeforePlayPause: @Composable (enabled: Boolean) -> Unit,
    playPauseButton: @Composable (enabled: Boolean, playVisible: Boolean) -> Unit,
    otherButtonsAfterPlayPause: @Composable (enabled: Boolean) -> Unit,
) {
    // controlsEnabled is written again on every composition from status, so its remembered value
    // never lasts beyond one pass. playVisible needs remember because some statuses leave it as it
    // was.
    val controlsEnabled = remember { mutableStateOf(false) }
    val playVisible = remember { mutableStateOf(false) }
    when(status){
        // PLAYING, READY and PAUSED all set controlsEnabled to true. Every other status sets it to
        // false.
        AudioPlayerWithCoroutineAdapter.Status.PLAYING->{
            controlsEnabled.value = true
        }
        AudioPlayerWithCoroutineAdapter.Status.READY,
        AudioPlayerWithCoroutineAdapter.Status.PAUSED->{
            controlsEnabled.value = true
        }else->{
            controlsEnabled.value = false
        }
    }
    // The AUDIO_OUTPUT_* and TIME_* statuses leave playVisible untouched, so it keeps the value from
    // the last composition, or false if no earlier status set it.
    when(status){
        // These statuses offer the play button. For example, PAUSED followed by TIME_SETTING keeps
        // playVisible true while controlsEnabled drops to false, so play stays in view but is
        // disabled during the seek.
        AudioPlayerWithCoroutineAdapter.Status.PAUSING, AudioPlayerWithCoroutineAdapter.Status.RELEASING, AudioPlayerWithCoroutineAdapter.Status.UNINITIALIZED, AudioPlayerWithCoroutineAdapter.Status.READY, AudioPlayerWithCoroutineAdapter.Status.PAUSED, AudioPlayerWithCoroutineAdapter.Status.RELEASED ->{
            playVisible.value = true
        }
        AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SETTING,
        AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SET_SUCCESS,
        AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SET_FAILED->{}
            AudioPlayerWithCoroutineAdapter.Status.PLAYING,
            AudioPlayerWithCoroutineAdapter.Status.STARTING,
            AudioPlayerWithCoroutineAdapter.Status.RESUMING,
            AudioPlayerWithCoroutineAdapter.Status.BUFFERING,
        -> {
            // These statuses offer pause. STARTING, RESUMING and BUFFERING also disable the
            // controls, so pause is shown but cannot be tapped until PLAYING arrives.
            playVisible.value = false
        }
        AudioPlayerWithCoroutineAdapter.Status.TIME_SETTING,
        AudioPlayerWithCoroutineAdapter.Status.TIME_SET_SUCCESS,
        AudioPlayerWithCoroutineAdapter.Status.TIME_SET_FAILED
        ->{}
    }
    // The caller's modifier is extended with fillMaxWidth, and the three slots are centered as one
    // group, in the order before, play/pause, after.
    Row(modifier = modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        // The side buttons are enabled only while status is PLAYING, READY or PAUSED.
        otherButtonsBeforePlayPause(controlsEnabled.value)

        // The play and pause buttons share the side buttons' enabled flag.
        playPauseButton(controlsEnabled.value, playVisible.value)

        otherButtonsAfterPlayPause(controlsEnabled.value)
    }
}

/**
 * By default the dialog properties turn off dismissal by back press and by tapping outside, so the
 * Discard and Confirm callbacks or the caller must close it.
 */
@Composable
fun AudioPlayerDialog(
    modifier: Modifier = Modifier,
    color: Color? = null,
    rememberDialog: Boolean = true,
    properties: DialogProperties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside= false,
    ),
    rememberDialogWindow: Boolean = false,
    withConfirmAndDiscardButtons: Boolean = true,
    onDismissRequest: () -> Unit = {},
    dialogIcon: @Composable RowScope.()->Unit = {},
    audioPlayerUI: @Composable ColumnScope.() -> Unit,
    dialogTitle: @Composable RowScope.()->Unit,
    onDiscardButton: () -> Unit = {},
    onConfirmButton: () -> Unit = {},
    window: (@Composable BoxScope.() -> Unit)? = null
) {
    // The arguments are passed by position, so their order has to match the CardDialog parameter
    // order. The trailing lambda becomes the dialog body.
    CardDialog(
        modifier,
        onDismissRequest,
        rememberDialog,
        color,
        properties,
        rememberDialogWindow,
        dialogIcon,
        dialogTitle,
        window,
    ) {
        audioPlayerUI()
        // When withConfirmAndDiscardButtons is false, no buttons are drawn, and onDiscardButton
        // and onConfirmButton are never invoked from here.
        if(withConfirmAndDiscardButtons){
            // Discard is placed first and Confirm second, spread with SpaceAround inside 10dp
            // padding below the player UI.
            Row(modifier = Modifier.fillMaxWidth().padding(10.dp), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(
                    onClick = onDiscardButton,
                ) {
                    DiscardButtonContent()
                }
                OutlinedButton(
                    onClick = onConfirmButton
                ) {
                    ConfirmButtonContent()
                }
            }
        }
    }
}
