package com.obdatec.mediacodec.android.model.mediamuxer

import com.obdatec.mediacodec.android.model.codec.BufferInfoMap
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class AndroidMediaMuxer(val mediaMuxer: android.media.MediaMuxer) : MediaMuxer {

    override fun setOrientationHint(degrees: Int) {
        mediaMuxer.setOrientationHint(degrees)
    }

    override fun setLocation(latitude: Float, longitude: Float) {
        mediaMuxer.setLocation(latitude, longitude)
    }

    override fun start() {
        mediaMuxer.start()
    }

    override fun stop() {
        mediaMuxer.stop()
    }

    /**
     * The last presentation time written for each track, keyed by track index. The audio and
     * video output threads write at the same time.
     */
    private val lastPresentationTimesUs = ConcurrentHashMap<Int, Long>()

    /**
     * The TrackAdder decides where the track format comes from.
     */
    override fun addTrack(trackAdder: TrackAdder): Int {
        return trackAdder.addTrack()
    }

    override fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: BufferInfo) {
        val androidBufferInfo = BufferInfoMap.getAndroidBufferInfo(bufferInfo)

        val currentPresentationTimeUs = androidBufferInfo.presentationTimeUs
        // Keeps presentation times non-decreasing within each track. A sample earlier than the
        // last one written on its track is moved 10000 us after it. For example, last 500000 and
        // current 490000 gives 510000.
        val lastTrackPresentationTimeUs = lastPresentationTimesUs[trackIndex] ?: 0L
        if (currentPresentationTimeUs < lastTrackPresentationTimeUs) {
            val newPresentationTimeUs = lastTrackPresentationTimeUs + 10000
            androidBufferInfo.presentationTimeUs = newPresentationTimeUs
        }
        lastPresentationTimesUs[trackIndex] = androidBufferInfo.presentationTimeUs

        mediaMuxer.writeSampleData(trackIndex, byteBuf, androidBufferInfo)
    }

    override fun release() {
        mediaMuxer.release()
    }
}
