/*
 * Holds the default codec input-buffer timeout: one second, in microseconds.
 */
@file:JvmName("AudioFileAudioSourceControllerKt")

package com.obdatec.feature.audio2video.android.model

const val DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS = 1_000_000L
