/*
 * A recording source that is read into byte buffers between start and stop, then released.
 */
package com.obdatec.mediacodec.model.audiorecord

import java.nio.ByteBuffer

interface AudioRecord {
    val sampleSizeInBytes: Int

    fun start()

    fun stop()

    fun read(sampleBuffer: ByteBuffer): Int

    fun releaseResources()
}
