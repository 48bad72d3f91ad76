/*
 * Reads an Android intent's extras into typed user options, using the supplied defaults for any
 * key that is missing. Every property is computed once, at construction, in declaration order. Raw
 * strings are read first and then mapped to enums or used as selectors. The image selector decides
 * which of the three image fields holds a value, and the audio source decides whether the file
 * fields are filled.
 */
package com.obdatec.feature.useroptions.android.model

import android.content.Intent
import android.os.Bundle

import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.feature.useroptions.android.Utility

internal class UserOptionsIntentExtractor(
    intent: Intent,
    defaultValues: UserOptionsDefaultValues
) {

    /**
     * Construction throws IllegalArgumentException when the intent carries no extras bundle, so no
     * property is ever read from a null bundle.
     */
    private val extras: Bundle =
        intent.extras
            ?: throw IllegalArgumentException("This intent has no extras")

    /**
     * Only the exact string "video" selects video; any other value, or a null default, means audio
     * only.
     */
    val withVideoTrack =
        extras
            .getString("audio_or_video", defaultValues.audioOrVideo) == "video"
    private val storagePositionString =
        extras
            .getString("storage_position", defaultValues.storagePosition)
    private val uriOrResourceID =
        extras
            .getString("uri_or_resource_id", defaultValues.uriOrResourceID)
    private val audioSourceString =
        extras
            .getString("audio_source", defaultValues.audioSource)

    val displayName =
        extras
            .getString("display_name", defaultValues.displayName)

    /**
     * Relies on withVideoTrack being initialized above it; for example, "video" reads
     * video_relative_path and anything else reads audio_relative_path.
     */
    val relativePath: String? =
        if (withVideoTrack) {
            extras.
                getString("video_relative_path", defaultValues.relativePathForVideo)
        } else {
            extras
                .getString("audio_relative_path", defaultValues.relativePathForAudio)
        }

    /**
     * Unknown or missing values fall back to PUBLIC rather than failing.
     */
    val storagePosition =
        when (storagePositionString) {
            "private" -> StoragePosition.PRIVATE
            "public_no_media" -> StoragePosition.PUBLIC_NO_MEDIA
            else -> StoragePosition.PUBLIC
        }

    /**
     * At most one of imageUri, imageFilePath and imageResourceId is non-null; a selector matching
     * none of the three strings leaves all of them null.
     */
    val imageUri =
        if (uriOrResourceID == "uri") {
            extras
                .getString("uri_key", defaultValues.imageUri)
        } else {
            null
        }

    val imageFilePath =
        if (uriOrResourceID == "file_path") {
            extras
                .getString("file_path_key", defaultValues.imageFilePath)
        } else {
            null
        }

    val imageResourceId =
        if (uriOrResourceID == "resource_id") {
            // A null default resource id is passed to getInt as 0.
            extras
                .getInt("resource_id_key", defaultValues.imageResourceId ?: 0)
        } else {
            null
        }

    /**
     * Any value other than "file", including null, selects the voice recorder.
     */
    val audioSource =
        when (audioSourceString) {
            "file" -> AudioSource.FILE
            else -> AudioSource.VOICE_RECORDER
        }

    val audioSourceFileAddress =
        if (audioSource == AudioSource.FILE) {
            // The address is resolved from the whole intent through Utility, not from the extras
            // bundle.
            Utility.getAudioSourceFileAddress(intent, defaultValues.audioSourceFileAddress)
        } else {
            null
        }

    val audioSourceFileDurationInMilliseconds =
        if (audioSource == AudioSource.FILE) {
            extras
                .getInt(
                    "file_source_duration_in_milliseconds",
                    defaultValues.audioSourceDurationInMilliseconds
                )
        } else {
            null
        }

}
