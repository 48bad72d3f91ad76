/*
 * Fills a codec input buffer from an AudioRecord and stamps it with a presentation time derived
 * from the bytes written so far. Each writeBuffer call reads samples, converts the sample count to
 * bytes, and sets the buffer info's offset, size, time and flags. A zero read, or an
 * invalid-operation error, becomes either end of stream or data unavailable, according to the
 * isEndOfStreamReached callback. The running byte total feeds both the time conversion and
 * getTotalNumberOfBytes.
 */
package com.obdatec.mediacodec.model.audiorecord

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter
import com.obdatec.mediacodec.model.codec.BufferInfo
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.DummyStreamObserver
import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.codec.StreamObserver
import java.nio.ByteBuffer

class AudioRecordBufferWriter(
    private val audioRecord: AudioRecord,
    private val sampleSizeInBytes: Int,
    private val isEndOfStreamReached: () -> Boolean,
    private val onSampleRead: (buffer: ByteBuffer, sampleSizeInBytes: Int)-> Unit = {_,_->},
    private val onError: (errorCode: Int) -> Unit = { _->},
    private val convertTotalBytesToPresentationTimeInUs: (bytes: Long) -> Long = { totalNumberOfBytesWritten ->
        val sample = totalNumberOfBytesWritten.toDouble() / sampleSizeInBytes
        val seconds: Double = sample / 48000

        (seconds * 1_000_000).toLong()
    }
) : BufferWriter, TotalNumberOfBytesProcessedGetter {

    override fun writeBuffer(destinationBuffer: ByteBuffer?, bufferInfo: BufferInfo?): Int {
        // Both arguments must be non-null; a null one throws before anything is read.
        destinationBuffer!!
        bufferInfo!!
        bufferInfo.flags = 0
        val numberOfReadSamples = audioRecord.read(destinationBuffer)
        val numberOfBytesRead =
            if (numberOfReadSamples > 0) {
                onSampleRead.invoke(destinationBuffer, audioRecord.sampleSizeInBytes)
                // The returned count is treated as samples, so bytes are samples times the
                // constructor's sample size; for example, 1024 samples of 2 bytes give 2048 bytes.
                numberOfReadSamples * sampleSizeInBytes
            } else {
                if (numberOfReadSamples == 0) {
                    manageZeroSamplesRead(bufferInfo)
                } else {

                    // ERROR_INVALID_OPERATION is not reported as an error
                    // once the end of stream has been reached
                    val errorCode = if (numberOfReadSamples == android.media.AudioRecord.ERROR_INVALID_OPERATION) {
                        if (checkIfEndOfStreamIsReachedAndUpdateBufferInfo(bufferInfo)){
                            android.media.AudioRecord.SUCCESS
                        } else {
                            numberOfReadSamples
                        }
                    } else {
                        numberOfReadSamples
                    }

                    onError.invoke(errorCode)
                }

                // Zero and error reads report 0 bytes, but offset, size and time are still set
                // below.
                0
            }

        bufferInfo.offset = 0
        bufferInfo.size = numberOfBytesRead
        // The time is taken from the total before this chunk is added, so with the default
        // conversion the first chunk starts at 0 us.
        bufferInfo.presentationTimeUs = convertTotalBytesToPresentationTimeInUs.invoke(totalNumberOfBytes)
        totalNumberOfBytes += numberOfBytesRead

        val presentationTime = if(bufferInfo.presentationTimeUs >= 0) bufferInfo.presentationTimeUs else -1L
        streamObserver.update(this, numberOfBytesRead, presentationTime )

        return numberOfBytesRead
    }

    private fun manageZeroSamplesRead(bufferInfo: BufferInfo) {

        checkIfEndOfStreamIsReachedAndUpdateBufferInfo(bufferInfo)
    }

    private fun checkIfEndOfStreamIsReachedAndUpdateBufferInfo(bufferInfo: BufferInfo): Boolean {
        // Without end of stream, the flags say that there is no data yet.
        if (isEndOfStreamReached.invoke()) {
            bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM
            streamObserver.onEndOfStreamReached(this, 0)

        } else {
            bufferInfo.flags = BufferWriter.BUFFER_FLAG_DATA_UNAIVALABLE
        }
        return isEndOfStreamReached()
    }

    private var streamObserver: StreamObserver = DummyStreamObserver()
    private var totalNumberOfBytes: Long = 0.toLong()

    override fun setObserver(observer: StreamObserver) {
        streamObserver = observer
    }

    override fun getTotalNumberOfBytes(): Long {
        return totalNumberOfBytes
    }

}
