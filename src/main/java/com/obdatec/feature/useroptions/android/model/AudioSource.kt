/*
 * Names where audio comes from: a file or the voice recorder.
 */
package com.obdatec.feature.useroptions.android.model

enum class AudioSource {
    FILE,
    VOICE_RECORDER
}
