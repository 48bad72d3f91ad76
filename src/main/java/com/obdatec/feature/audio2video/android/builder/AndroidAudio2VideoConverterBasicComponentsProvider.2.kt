package com.obdatec.feature.audio2video.android.builder

import android.media.MediaFormat
import android.media.MediaMuxer

const val DEFAULT_SAMPLE_RATE: Int = 48000
const val DEFAULT_NUMBER_OF_CHANNELS: Int = 1
const val DEFAULT_BIT_RATE: Int = 768000
/**
 * One second expressed in microseconds, used as the default buffer wait.
 */
const val DEFAULT_BUFFER_TIMEOUT_IN_MICROSECONDS = 1_000_000L
const val DEFAULT_MIMETYPE = MediaFormat.MIMETYPE_AUDIO_AAC
const val DEFAULT_OUTPUT_FILE_FORMAT = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
