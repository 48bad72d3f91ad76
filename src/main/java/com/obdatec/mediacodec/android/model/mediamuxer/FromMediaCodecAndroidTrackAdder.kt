/*
 * Adds a track to the Android MediaMuxer using the format the MediaCodec reports as output when
 * addTrack runs, and returns the muxer's index.
 */
package com.obdatec.mediacodec.android.model.mediamuxer

import android.media.MediaCodec
import android.media.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder

class FromMediaCodecAndroidTrackAdder(val mediaCodec: MediaCodec, private val mediaMuxer: MediaMuxer): TrackAdder {
    override fun addTrack(): Int {
        val mediaFormat = mediaCodec.outputFormat
        return mediaMuxer.addTrack(mediaFormat)
    }
}
