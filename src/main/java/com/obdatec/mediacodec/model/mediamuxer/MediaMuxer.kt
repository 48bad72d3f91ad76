/*
 * Abstracts a muxer that takes tracks from a TrackAdder, receives encoded samples by track index,
 * and holds orientation and location metadata.
 */
package com.obdatec.mediacodec.model.mediamuxer

import com.obdatec.mediacodec.model.codec.BufferInfo
import java.nio.ByteBuffer

interface MediaMuxer {

    fun addTrack(trackAdder: TrackAdder): Int

    fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: BufferInfo)

    fun start()

    fun stop()

    fun release()

    fun setOrientationHint(degrees: Int)

    fun setLocation(latitude: Float, longitude: Float)
}
