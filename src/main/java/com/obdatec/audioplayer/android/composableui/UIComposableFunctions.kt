package com.obdatec.audioplayer.android.composableui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obdatec.audioplayer.R
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import com.obdatec.utility.R as UtilityR

/**
 * Every Status value needs its own branch here, or that status draws no icon.
 */
@Composable
fun AudioControlPlayIcon(playerState: AudioPlayerWithCoroutineAdapter.Status, contentDescription: String) {
  when (playerState) {
    // The icon shows the action a tap would take: pause while playing.
    AudioPlayerWithCoroutineAdapter.Status.PLAYING -> {
      Icon(
        painterResource(R.drawable.baseline_pause_24),
        contentDescription = "Pause",
        modifier = Modifier.size(25.dp),
      )
    }
    AudioPlayerWithCoroutineAdapter.Status.READY -> {
      Icon(
        Icons.Outlined.PlayArrow,
        contentDescription = "Play",
        modifier = Modifier.size(25.dp),
      )
    }
    // Only the buffering icon takes the caller's description; the other branches use fixed text.
    AudioPlayerWithCoroutineAdapter.Status.BUFFERING -> {
      Icon(
        painterResource(R.drawable.hourglass_24px),
        contentDescription = contentDescription,
        modifier = Modifier.size(25.dp),
      )
    }
  }
}
/**
 * A null status falls to the else branch and shows the same spinner as buffering.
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
 * RowScope receiver: these button bodies can only be called inside a Row, such as a button's
 * content.
 */
@Composable
fun RowScope.PlayButtonContent() {
  Icon(Icons.Filled.PlayArrow, null)
}
/**
 * The icon gets no description because the text beside it carries the meaning.
 */
@Composable
fun RowScope.DiscardButtonContent() {
  Icon(Icons.Outlined.Clear, null)
  Spacer(Modifier.width(4.dp))
  Text(stringResource(UtilityR.string.discard), modifier = Modifier.padding(2.dp))
}
@Composable
fun RowScope.ConfirmButtonContent() {
  Icon(Icons.Outlined.Check, null)
  Spacer(Modifier.width(4.dp))
  Text(stringResource(UtilityR.string.confirm), modifier = Modifier.padding(2.dp))
}
@Composable
fun AudioControlStopIcon(preparerState: AudioPlayerWithCoroutineAdapter.Status?, incomingCall: Boolean) {

  // A null status counts as not buffering, so it shows a volume icon.
  val volumeIcon = if(preparerState != AudioPlayerWithCoroutineAdapter.Status.BUFFERING) {
    // During an incoming call the muted icon replaces the volume icon.
    if (incomingCall) R.drawable.volume_off_48px else R.drawable.volume_up_48px
  } else R.drawable.hourglass_24px
  Icon(
    painterResource(volumeIcon),
    contentDescription = "Pause",
    modifier = Modifier.size(20.dp)
  )


}
@Composable
fun AudioControlStopIcon2() {

  Icon(
    painterResource(R.drawable.stop_48px),
    contentDescription = "Pause",
    modifier = Modifier.size(20.dp)
  )

}
