/*
 * Holds the starting values of the user options. Each default is one of the string constants the
 * two manager classes write into intent extras, so a default and an extra can be compared
 * directly.
 */
package com.obdatec.feature.useroptions.android.model

import com.obdatec.feature.useroptions.android.model.SelectImageManager.Companion.URI
import com.obdatec.feature.useroptions.android.model.SetFileDestinationAndAudioSourceManager.Companion.AUDIO_SELECTED
import com.obdatec.feature.useroptions.android.model.SetFileDestinationAndAudioSourceManager.Companion.AUDIO_SOURCE_VOICE_RECORDER_VALUE
import com.obdatec.feature.useroptions.android.model.SetFileDestinationAndAudioSourceManager.Companion.STORAGE_PUBLIC_VALUE

/**
 * The display name and both relative paths have no defaults, so every caller must supply them. The
 * three image fields are nullable and may each be absent.
 */
data class UserOptionsDefaultValues(
    val audioOrVideo: String = AUDIO_SELECTED,
    val storagePosition: String = STORAGE_PUBLIC_VALUE,
    val uriOrResourceID: String = URI,
    val displayName: String,
    val relativePathForAudio: String,
    val relativePathForVideo: String,
    val imageUri: String?,
    val imageFilePath: String?,
    val imageResourceId: Int?,
    val audioSource: String = AUDIO_SOURCE_VOICE_RECORDER_VALUE,
    val audioSourceFileAddress: String? = null,
    val audioSourceDurationInMilliseconds: Int = -1
)
