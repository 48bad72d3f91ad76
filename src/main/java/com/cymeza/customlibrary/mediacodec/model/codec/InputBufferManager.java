/*
 * Moves data from a BufferWriter into codec input buffers, one buffer per writeInputData call.
 * Each call takes the held or newly dequeued buffer from InputBufferExtractor, lets the writer
 * fill it and a fresh BufferInfo, and queues it unless the writer set the data-unavailable flag.
 * Once a queued buffer carries the end-of-stream bit, later calls do nothing and return 0 until
 * reset clears the flag.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class InputBufferManager {

    /**
     * volatile, so isEndOfStreamReached on another thread sees the latest value.
     */
    private volatile boolean endOfStream;

    private final InputBufferExtractor inputBufferExtractor;
    private BufferWriter bufferWriter;

    public void setBufferWriter(BufferWriter parBufferWriter) {
        bufferWriter = parBufferWriter;
    }

    public InputBufferManager(InputBufferExtractor parInputBufferExtractor, BufferWriter parBufferWriter) {
        inputBufferExtractor = parInputBufferExtractor;
        bufferWriter = parBufferWriter;
    }

    public int writeInputData() throws CodecException {

        int outWrittenBytes = 0;

        if (!endOfStream) {

            ByteBuffer inputBuffer = inputBufferExtractor.getInputBuffer();


            if (inputBuffer != null) {

                // A new BufferInfo per call: a writer that sets no flags leaves 0, which goes to
                // default and queues the buffer.
                BufferInfo bufferInfo = new BufferInfo();
                int writtenBytes = 0;

                writtenBytes = bufferWriter.writeBuffer(inputBuffer, bufferInfo);
                boolean isSuccessful = false;

                // Flags are matched by exact value. END_OF_STREAM combined with another flag, for
                // example KEY_FRAME (4|1 = 5), goes to default, which also sets endOfStream.
                switch (bufferInfo.flags) {
                    case BufferWriter.BUFFER_FLAG_DATA_UNAIVALABLE:
                        // Nothing is queued, so the extractor keeps its index and the next call
                        // hands the same buffer to the writer again.
                        outWrittenBytes = writtenBytes;
                        break;
                    case MediaCodec.BUFFER_FLAG_END_OF_STREAM:
                        isSuccessful = inputBufferExtractor.queueInputBuffer(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                        outWrittenBytes = writtenBytes;
                        if (isSuccessful) {
                            // After a successful queue the result is the queued size, not the
                            // writer's return value.
                            outWrittenBytes = bufferInfo.size;
                            endOfStream = true;
                        }
                        break;
                    default:
                        isSuccessful = inputBufferExtractor.queueInputBuffer(bufferInfo.offset, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                        outWrittenBytes = writtenBytes;

                        if (isSuccessful) {
                            outWrittenBytes = bufferInfo.size;
                            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                                endOfStream = true;
                        }
                        break;
                }
            }
        }


        // Returns 0 when the stream already ended or no input buffer was available.
        return outWrittenBytes;
    }

    public boolean isEndOfStreamReached() {
        return endOfStream;
    }

    /**
     * Clears only the flag; a buffer held by the extractor stays held.
     */
    public void reset() {
        endOfStream = false;
    }
}
