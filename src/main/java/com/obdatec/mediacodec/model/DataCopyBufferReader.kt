/*
 * Copies data from a source buffer into whichever destination buffer was set last, and keeps the
 * part that did not fit as leftover bytes. Each readBuffer call first drains that leftover into
 * the destination. It takes new source data only once no leftover remains. It then adds the call's
 * copied count to a running total and reports that count to the observer.
 */
package com.obdatec.mediacodec.model

import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferReader
import com.obdatec.mediacodec.model.codec.DummyStreamObserver
import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.utility.Utility
import java.nio.ByteBuffer

class DataCopyBufferReader : BufferReader, TotalNumberOfBytesProcessedGetter {

    private var leftOverBytes: ByteBuffer? = null
    private var streamObserver: StreamObserver = DummyStreamObserver()
    private var destinationBuffer: ByteBuffer? = null

    private var totalNumberOfBytesCopied: Long = 0


    fun setDestinationBuffer(buffer: ByteBuffer?) {
        this.destinationBuffer = buffer
    }

    fun hasLeftOverBytes() = leftOverBytes != null

    override fun onOutputFormatChanged() {
    }

    override fun readBuffer(sourceBuffer: ByteBuffer?, bufferInfo: BufferInfo?): Int {

        val numberOfBytesCopiedInLastBufferCopy = Utility.NumberOfBytesCopiedWrapper()
        val numberOfBytesCopiedInCurrentBufferCopy = Utility.NumberOfBytesCopiedWrapper()
        // With no destination set, nothing is copied and the call returns 0, but the observer is
        // still updated with 0.
        destinationBuffer?.let { destinationBuffer ->

            copyLeftOversAndUpdateIt(destinationBuffer, numberOfBytesCopiedInLastBufferCopy)


            // New source data is skipped while leftover remains, so a call never mixes the old
            // leftover with a fresh source whose tail might not fit.
            if (leftOverBytes == null && sourceBuffer != null) {
                leftOverBytes = Utility.copyAndReturnLeftover(
                    sourceBuffer,
                    destinationBuffer,
                    numberOfBytesCopiedInCurrentBufferCopy
                )
            }
        }
        // The sum of both copies; the second part is 0 whenever leftover bytes remained after the
        // first.
        val numberOfBytesCopied =
            numberOfBytesCopiedInLastBufferCopy.numberOfBytesCopied + numberOfBytesCopiedInCurrentBufferCopy.numberOfBytesCopied

        totalNumberOfBytesCopied += numberOfBytesCopied.toLong()
        streamObserver.update(this, numberOfBytesCopied, -1)
        return numberOfBytesCopied
    }

    private fun copyLeftOversAndUpdateIt(
        buffer: ByteBuffer,
        numberPfBytesCopied: Utility.NumberOfBytesCopiedWrapper
    ) {
        leftOverBytes?.let {
            leftOverBytes = Utility.copyAndReturnLeftover(it, buffer, numberPfBytesCopied)
            // The remaining leftover is rewound so that the next call copies it from position 0.
            leftOverBytes?.rewind()
        }
    }

    override fun setObserver(observer: StreamObserver?) {
        observer?.let { this.streamObserver = observer }
    }

    /**
     * Forwards end of stream to the observer with a byte count of 0.
     */
    override fun onEndOfStreamReached() {
        streamObserver.onEndOfStreamReached(this, 0)
    }

    override fun getTotalNumberOfBytes(): Long {
        return totalNumberOfBytesCopied
    }
}
