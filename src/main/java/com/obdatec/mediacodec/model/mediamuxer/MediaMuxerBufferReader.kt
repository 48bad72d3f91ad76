/*
 * Acts as the sink at the end of a codec pipeline: each buffer passed to readBuffer is written as
 * a sample to one muxer track, counted, and reported to a stream observer. The observer is a no-op
 * until setObserver replaces it, and the byte total grows only for buffers that are actually
 * written.
 */
package com.obdatec.mediacodec.model.mediamuxer

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferReader
import com.obdatec.mediacodec.model.codec.DummyStreamObserver
import com.obdatec.mediacodec.model.codec.StreamObserver
import java.nio.ByteBuffer

class MediaMuxerBufferReader(
    val mediaMuxer: MediaMuxer,
    val trackAdder: TrackAdder,
    var trackIndex: Int = 0
) : BufferReader, TotalNumberOfBytesProcessedGetter {

    private var streamObserver: StreamObserver = DummyStreamObserver()

    private var totalNumberOfBytesRead = 0L

    override fun readBuffer(buffer: ByteBuffer?, bufferInfo: BufferInfo?): Int {
        // Both arguments must be non-null; a null throws NullPointerException here.
        buffer!!
        bufferInfo!!

        var bufferSize = bufferInfo.size

        // Buffers flagged with -3 are not written to the muxer
        if (bufferInfo.flags != -3) {
            mediaMuxer.writeSampleData(trackIndex, buffer, bufferInfo)
            // Moving position to limit marks the buffer as fully consumed for the caller.
            buffer.position(buffer.limit())
            totalNumberOfBytesRead += bufferSize
        } else {
            bufferSize = 0
        }

        // A negative timestamp such as -5000 is reported to the observer as -1.
        val presentationTimeUs =
            if (bufferInfo.presentationTimeUs < 0L) -1L
            else bufferInfo.presentationTimeUs
        streamObserver.update(
            this,
            bufferSize,
            presentationTimeUs
        )

        return bufferSize
    }

    override fun setObserver(observer: StreamObserver) {
        streamObserver = observer
    }

    override fun onOutputFormatChanged() = Unit

    override fun onEndOfStreamReached() {
        streamObserver.onEndOfStreamReached(this, 0)
    }

    override fun getTotalNumberOfBytes(): Long {
        return totalNumberOfBytesRead
    }
}
