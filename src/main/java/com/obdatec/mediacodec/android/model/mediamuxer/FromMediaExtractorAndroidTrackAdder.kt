/*
 * Adds a track to the Android MediaMuxer that copies the format of one extractor track, picked by
 * the index given at construction, and returns the muxer's index.
 */
package com.obdatec.mediacodec.android.model.mediamuxer

import android.media.MediaExtractor
import android.media.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder

class FromMediaExtractorAndroidTrackAdder(private val mediaExtractor: MediaExtractor, private val trackIndex: Int, private val mediaMuxer: MediaMuxer) :
    TrackAdder {
    override fun addTrack(): Int {
        val mediaFormat = mediaExtractor.getTrackFormat(trackIndex)
        return mediaMuxer.addTrack(mediaFormat)
    }
}
