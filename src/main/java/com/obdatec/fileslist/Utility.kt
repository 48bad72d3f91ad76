package com.obdatec.fileslist

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.database.MediaItemExtra
import com.obdatec.dataaccess.model.database.VoiceNoteExtra
import com.obdatec.dataaccess.model.database.VoiceNoteExtraData

/**
 * Returns a copy of the [MediaItem] with the group ID set to [newGroupId].
 * For a [VoiceNoteExtra] the group ID of its voice data is replaced.
 * Without any extra, a new [VoiceNoteExtra] holding [newGroupId] is created.
 * For other extras, it's a plain copy (ID kept as is).
 */
fun MediaItem.withGroupId(newGroupId: Int?): MediaItem =
    when (extra) {
        is VoiceNoteExtra -> {
            // copy keeps every other voiceData field, so only groupId changes.
            val newVoiceData = extra.voiceData.copy(groupId = newGroupId)
            copy(extra = extra.copy(voiceData = newVoiceData))
        }
        else -> {
            if(extra == null) {
                // Even a null newGroupId creates an extra here, so the result always carries a
                // VoiceNoteExtra.
                copy(extra = VoiceNoteExtra(VoiceNoteExtraData(newGroupId)))
            }
            else copy()
        }
    }

/**
 * Returns a copy of the [MediaItem] whose data carries [description].
 */
fun MediaItem.withDescription(description: String?): MediaItem =
    copy(data = data.copy(description = description))
