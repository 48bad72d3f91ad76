/*
 * Feeds decoder input buffers from a MediaExtractor, one sample per writeBuffer call. Each call
 * maps the sample flags, copies the sample time and data, then advances the extractor, marking end
 * of stream when no sample follows. A running byte total backs getTotalNumberOfBytes. An optional
 * StreamObserver is told the size of each write or that the stream has ended.
 */
package com.cymeza.customlibrary.mediacodec.model.mediaextractor;

import android.media.MediaCodec;

import com.cymeza.customlibrary.mediacodec.model.TotalNumberOfBytesProcessedGetter;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferInfo;
import com.cymeza.customlibrary.mediacodec.model.codec.BufferWriter;
import com.cymeza.customlibrary.mediacodec.model.codec.StreamObserver;

import java.nio.ByteBuffer;

public class MediaExtractorBufferWriter implements BufferWriter, TotalNumberOfBytesProcessedGetter {

    private MediaExtractor mediaExtractor;

    /**
     * Sum of the positive sample sizes read so far; failed reads add nothing.
     */
    private long bytesWritten;

    private StreamObserver observer;

    @Override
    public void setObserver(StreamObserver observer) {
        this.observer = observer;
    }

    public MediaExtractorBufferWriter(MediaExtractor extractor) {
        mediaExtractor = extractor;
    }

    @Override
    public int writeBuffer(ByteBuffer decoderInputBuffer, BufferInfo bufferInfo) {
        // The PARTIAL_FRAME and SYNC bits are mapped, also when combined with other bits such as
        // ENCRYPTED. Flags from an earlier sample are cleared.
        setBufferInfoFlag(bufferInfo, mediaExtractor.getSampleFlags());

        bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();

        // The sample is written at bufferInfo.offset, which the caller sets; a size of -1 is
        // handled below as a failed read.
        bufferInfo.size = mediaExtractor.readSampleData(decoderInputBuffer, bufferInfo.offset);
        if (bufferInfo.size == -1) {
            // After a failed read the extractor still advances. If no sample follows, the buffer
            // is flagged end of stream and the observer is told with 0 bytes; otherwise flags
            // become -1. In both cases size becomes 0.
            if (!mediaExtractor.advance()) {
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                if (observer != null)
                    observer.onEndOfStreamReached(this, 0);
            } else {
                bufferInfo.flags = -1;
            }

            bufferInfo.size = 0;
            return bufferInfo.size;
        }

        if (bufferInfo.size > 0) {
            bytesWritten += bufferInfo.size;
        }

        // Advancing here prepares the next call; when it fails, END_OF_STREAM replaces the mapped
        // flags, so a last key frame carries that flag alone.
        if (!mediaExtractor.advance()) {
            bufferInfo.flags = MediaCodec.BUFFER_FLAG_END_OF_STREAM;
        }

        if (observer != null)
            notifyObserver(bufferInfo.size,bufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM);

        return bufferInfo.size;
    }

    private void notifyObserver(int actualNumberOfBytesRead, boolean endOfStreamReached) {
        if (endOfStreamReached)
            observer.onEndOfStreamReached(this, actualNumberOfBytesRead);
        else
            observer.update(this, actualNumberOfBytesRead);
    }

    /**
     * Example: flag 3 (SYNC plus ENCRYPTED) gives BUFFER_FLAG_KEY_FRAME only, since encryption is
     * not mapped.
     */
    private void setBufferInfoFlag(BufferInfo bufferInfo, @MediaExtractor.SampleFlag int flag) {
        int flags = 0;
        if ((flag & MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME) != 0) {
            flags |= MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
        }
        if ((flag & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
            flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
        }
        bufferInfo.flags = flags;
    }

    @Override
    public long getTotalNumberOfBytes() {
        return bytesWritten;
    }
}
