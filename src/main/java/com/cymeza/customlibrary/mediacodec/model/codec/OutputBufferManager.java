/*
 * Pulls one codec output buffer per readOutputData call and passes its contents to a BufferReader.
 * Buffers with payload go to the reader, codec-config buffers are skipped and released, and an
 * empty buffer flagged only end of stream marks the stream done. A buffer is released only when
 * emptied or codec config, so a reader that leaves bytes gets the same buffer on the next call.
 */
package com.cymeza.customlibrary.mediacodec.model.codec;

import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class OutputBufferManager {

    private volatile boolean endOfStream;

    /**
     * Shared with the extractor across calls; it stays valid while a buffer is held because only a
     * dequeue rewrites it.
     */
    private final BufferInfo bufferInfo = new BufferInfo();

    private final OutputBufferExtractor bufferExtractor;
    private BufferReader bufferReader;

    public void setBufferReader(BufferReader parBufferReader) {
        bufferReader = parBufferReader;
    }

    public OutputBufferManager(OutputBufferExtractor parOutputBufferExtractor, BufferReader parBufferReader) {
        bufferExtractor = parOutputBufferExtractor;
        bufferReader = parBufferReader;
    }

    public int readOutputData() throws CodecException, IllegalStateException {

        int outReadBytes = 0;

        ByteBuffer outputBuffer = bufferExtractor.getOutputBuffer(bufferInfo);

        // A null buffer means a status code; only the buffers-changed code triggers work, and 0
        // bytes are reported.
        if (outputBuffer == null) {
            manageNullOutputBuffer(bufferExtractor);
            return 0;
        }
        else if (isBufferWithValidData(bufferInfo, outputBuffer) ) {

            outReadBytes = bufferReader.readBuffer(outputBuffer, bufferInfo);
            // On a data buffer, end of stream counts only once the reader has drained it; with
            // bytes left, the next call returns the same buffer.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && !outputBuffer.hasRemaining()) {
                endOfStream = true;
            }
        }
        else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM ) {
            endOfStream = true;
            bufferReader.readBuffer(outputBuffer, bufferInfo);
        }

        // The buffer is released once the reader has consumed it all or it is a codec-config
        // buffer; otherwise it is returned again.
        if (!outputBuffer.hasRemaining() || bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
           bufferExtractor.releaseCurrentOutputBuffer();
        }

        return outReadBytes;
    }

    private void manageNullOutputBuffer(OutputBufferExtractor bufferExtractor) throws CodecException {
        if (bufferExtractor.getCurrentIndexOrFlag() == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            bufferExtractor.onOutputBuffersChanged();
        }
    }

    private boolean isBufferWithValidData(BufferInfo parBufferInfo, ByteBuffer byteBuffer) {
        return !(parBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) && !isLastEmptyBufferData(parBufferInfo, byteBuffer);
    }

    private boolean isLastEmptyBufferData(BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        // Flags 6 (codec config plus end of stream) or 5 never count as empty here, so such
        // buffers go to the reader.
        return bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM && (byteBuffer.limit() - byteBuffer.position()) <= 0;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }

    /**
     * Clears only the flag; an output buffer held by the extractor stays held.
     */
    public void reset() {
        endOfStream = false;
    }
}
