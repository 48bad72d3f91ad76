/*
 * Returns the saved minimum playback speed, or 0.8f when none is stored; first() takes one
 * snapshot, so later setting changes need another call.
 */
package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.getSettingDataStore
import com.obdatec.settings.android.data.Keys

import kotlinx.coroutines.flow.first

suspend fun speedControlMinSpeed(
    activity: MediaListScreenActivity
): Float {
    val settingsData = activity.getSettingDataStore().data.first()
    return settingsData[Keys.AUDIO_PLAYER_SPEED_CONTROL_MIN_SPEED]
        ?: 0.8f
}
