/*
 * Adapts Yuv420BufferWriter to the codec BufferWriter interface. Each write converts the
 * BufferInfo to its Android form, delegates, and copies the result back. It then reports the
 * written size and timestamp to the observer, and signals end of stream when the writer is
 * exhausted.
 */
package com.obdatec.mediaprocessing.android.model.videodata

import com.obdatec.mediacodec.android.model.codec.BufferInfoMap
import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.DummyStreamObserver
import com.obdatec.mediacodec.model.codec.StreamObserver
import java.nio.ByteBuffer

class Yuv420MediaCodecBufferWriter(
    private val yuv420BufferWriter: Yuv420BufferWriter
) : BufferWriter, TotalNumberOfBytesProcessedGetter {

    var mObserver: StreamObserver = DummyStreamObserver()

    override fun writeBuffer(buffer: ByteBuffer, bufferInfo: BufferInfo?): Int {
        val androidBufferInfo = BufferInfoMap.getAndroidBufferInfo(bufferInfo)
        yuv420BufferWriter.writeBuffer(buffer, androidBufferInfo)
        BufferInfoMap.setLocalBufferInfoFromAndroidBufferInfo(bufferInfo, androidBufferInfo)
        // A missing BufferInfo or negative presentation time is reported as -1, e.g. -5 becomes -1
        // while 33333 passes through.
        val timeStamp = if (bufferInfo != null && bufferInfo.presentationTimeUs >= 0) {
            bufferInfo.presentationTimeUs
        } else {
            -1L
        }
        mObserver.update(yuv420BufferWriter, androidBufferInfo.size, timeStamp)
        if (yuv420BufferWriter.isEndOfDataReached())
            mObserver.onEndOfStreamReached(yuv420BufferWriter, androidBufferInfo.size)
        return androidBufferInfo.size
    }

    /**
     * A null observer is ignored, keeping the current one.
     */
    override fun setObserver(observer: StreamObserver?) {
        if (observer != null)
            this.mObserver = observer
    }

    override fun getTotalNumberOfBytes(): Long {
        return yuv420BufferWriter.totBytesWritten
    }
}
