/*
 * Draws the playback speed slider when the speed control data enables it, and draws nothing
 * otherwise. The slider gets the view model and the minimum and maximum speed from that data. It
 * sits in a 160 dp tall box with an elevated surface background, the same height and background
 * AudioPlayerContent uses.
 */
package com.cymeza.opusplayer3.composeutility.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cymeza.opusplayer3.composeutility.SpeedControlSlider
import com.obdatec.audioplayer.android.viewmodel.AndroidAudioPlayerViewModel

internal class SpeedControlContent(
    private val audioPlayerSpeedControlUIData: AudioPlayerSpeedControlUIData,
    private val audioPlayerViewModel: AndroidAudioPlayerViewModel
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        if (audioPlayerSpeedControlUIData.withAudioPlayerSpeedControl) {
            SpeedControlSlider(
                modifier
                    .height(160.dp)
                    .background(MaterialTheme.colorScheme.surfaceColorAtElevation(5.dp))
                    .padding(4.dp)
                    .padding(
                        top = 2.dp,
                        end = 2.dp
                    ),
                audioPlayerViewModel,
                audioPlayerSpeedControlUIData.minSpeed,
                audioPlayerSpeedControlUIData.maxSpeed
            )
        }
    }
}
