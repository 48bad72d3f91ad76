/*
 * Fills a caller's destination buffer with output pulled from an OutputBufferManager. It does this
 * through an internal DataCopyBufferReader, which is registered as the manager's reader at
 * construction. writeBuffer hands the destination to that reader, then either drains the reader's
 * leftover bytes directly or asks the manager to read more output. It reports the copied count and
 * presentation time to the observer, and the buffer info and byte counts to the updateBufferInfo
 * callback. Once the manager reports end of stream, each call only flags end of stream and returns
 * 0.
 */
package com.obdatec.mediacodec.model

import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.DummyStreamObserver
import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.codec.OutputBufferManager
import com.obdatec.mediacodec.model.codec.StreamObserver
import java.nio.ByteBuffer

class OutputBufferManagerBufferWriter(
    private val outputBufferManager: OutputBufferManager,
    private val updateBufferInfo: (
        bufferInfo: BufferInfo,
        totalNumberOfBytesWriter: Long,
        numberOfBytesRead: Int
    ) -> Unit
) : BufferWriter, TotalNumberOfBytesProcessedGetter {

    private var totalNumberOfBytesWritten: Long = 0
    private var streamObserver: StreamObserver = DummyStreamObserver()
    private val copyBufferReader = DataCopyBufferReader()

    var counter = 0

    init {
        outputBufferManager.setBufferReader(copyBufferReader)
    }

    override fun writeBuffer(destinationBuffer: ByteBuffer?, bufferInfo: BufferInfo?): Int {

        if (!outputBufferManager.isEndOfStream()) {

            //destinationBuffer can be null in some occasions, so it isn't checked in the previous if
            copyBufferReader.setDestinationBuffer(destinationBuffer)

            // Leftover bytes from an earlier call are drained before the manager is asked for more
            // output.
            val numberOfCopiedBytes =
                if (copyBufferReader.hasLeftOverBytes()) {
                    copyBufferReader.readBuffer(null, bufferInfo)
                } else {
                    outputBufferManager.readOutputData()
                }

            if (numberOfCopiedBytes > 0) {

                // Only a positive presentation time is forwarded; zero, negative or missing info
                // becomes -1.
                val presentationTime =
                    if (bufferInfo != null) {
                        if (bufferInfo.presentationTimeUs > 0) {
                            bufferInfo.presentationTimeUs
                        } else {
                            -1L
                        }
                    } else {
                        -1L
                    }
                streamObserver.update(this, numberOfCopiedBytes, presentationTime)


                bufferInfo?.let {
                    updateBufferInfo.invoke(bufferInfo, totalNumberOfBytesWritten, numberOfCopiedBytes)
                }
                // Added after the callback, so the callback sees the earlier total: for example,
                // 1000 is passed and the total becomes 1400 after a 400-byte chunk.
                totalNumberOfBytesWritten += numberOfCopiedBytes
            } else if (bufferInfo != null && bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {

                if (bufferInfo != null && bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    streamObserver.onEndOfStreamReached(this, numberOfCopiedBytes)
                }
            } else {
                // This marks a call that copied nothing without reaching end of stream.
                bufferInfo?.flags = BufferWriter.BUFFER_FLAG_DATA_UNAIVALABLE
            }

            return numberOfCopiedBytes
        } else {
            // After the manager reports end of stream, every call sets the end of stream flag and
            // returns 0.
            bufferInfo?.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM
            streamObserver.onEndOfStreamReached(this, 0)
        }
        return 0
    }

    /**
     * A null observer is ignored and the current one is kept.
     */
    override fun setObserver(observer: StreamObserver?) {
        observer?.let { this.streamObserver = observer }
    }

    override fun getTotalNumberOfBytes(): Long {
        return totalNumberOfBytesWritten
    }

}
