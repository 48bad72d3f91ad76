package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.getSettingDataStore
import com.obdatec.settings.android.data.Keys
import kotlinx.coroutines.flow.first

// Speed control stays enabled unless the setting has been stored as false
suspend fun MediaListScreenActivity.isSpeedControlEnabled() : Boolean =
    getSettingDataStore().data.first()[Keys.AUDIO_PLAYER_SPEED_CONTROL] ?: true
