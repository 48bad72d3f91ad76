package com.obdatec.mediacodec.android.model.mediamuxer

import com.obdatec.mediacodec.android.model.codec.BufferInfoMap
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder
import java.nio.ByteBuffer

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
     * This is the last presentation time written, and it is shared by every track.
     */
    private var lastPresentationTimeUs = 0L

    /**
     * The TrackAdder decides where the track format comes from.
     */
    override fun addTrack(trackAdder: TrackAdder): Int {
        return trackAdder.addTrack()
    }

    override fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: BufferInfo) {
        val androidBufferInfo = BufferInfoMap.getAndroidBufferInfo(bufferInfo)

        val currentPresentationTimeUs = androidBufferInfo.presentationTimeUs
        // Keeps presentation times non-decreasing across all tracks. A sample earlier than the
        // last one written is moved 10000 us after it. For example, last 500000 and current 490000
        // gives 510000.
        if (currentPresentationTimeUs < lastPresentationTimeUs) {
            val newPresentationTimeUs = lastPresentationTimeUs + 10000
            androidBufferInfo.presentationTimeUs = newPresentationTimeUs
        }
        lastPresentationTimeUs = androidBufferInfo.presentationTimeUs

        mediaMuxer.writeSampleData(trackIndex, byteBuf, androidBufferInfo)
    }

    override fun release() {
        mediaMuxer.release()
    }
}
