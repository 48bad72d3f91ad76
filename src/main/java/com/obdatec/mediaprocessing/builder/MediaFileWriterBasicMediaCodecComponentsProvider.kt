package com.obdatec.mediaprocessing.builder

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.BufferReader
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.mediamuxer.MediaMuxer
import com.obdatec.mediacodec.model.mediamuxer.TrackAdder

/**
 * Supplies the codec, muxer and buffer components a media file writer is built from. Only the
 * buffer reader may be absent.
 */
interface MediaFileWriterBasicMediaCodecComponentsProvider {
    fun getMediaMuxer(): MediaMuxer
    /**
     * Lets the caller keep the muxer track index it obtained.
     */
    fun saveMediaMuxerTrackIndex(trackIndex: Int)
    fun getMediaCodec(): MediaCodec
    /**
     * Can be null
     */
    fun getBufferReader(): BufferReader?
    fun getBufferWriter(): BufferWriter
    fun getTotalNumberOfBytesProcessedGetter(): TotalNumberOfBytesProcessedGetter
    fun dataAlreadyEncoded(): Boolean

    /**
     * allows to add track to media muxer when needed
     */
    fun getTrackAdderForMediaMuxer(): TrackAdder

    /**
     * Observer interface for tempo updates.
     */
    interface OnTempoUpdatedListener {
        /**
         * Invoked when the tempo is updated.
         */
        fun onTempoUpdated(newTempo: Double)
    }
}
