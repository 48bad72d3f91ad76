/*
 * Receives the sample bytes and format that a media3 extractor writes for one track. The bytes
 * collect in a growable heap buffer, and each sampleMetadata call cuts one sample out of it.
 * format, sampleData and sampleMetadata are public fields that Media3MediaExtractor reads
 * directly. newSampleAvailable lets a seek wait until the extractor completes a sample.
 */
package com.obdatec.mediacodec.android.model.media3extractor;

import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holds only the latest sample of one track. Parts from sampleData calls are gathered until
 * sampleMetadata, which replaces the buffer with a new one of exactly the sample's bytes.
 */
public class ByteBufferTrackOutput implements TrackOutput {

    public boolean isFormatAvailable = false;
    public Format format;
    public Metadata sampleMetadata;
    public ByteBuffer sampleData;
    public int streamType;
    /**
     * Heap-allocated so that array() works. Bytes from 0 up to position are written but not yet
     * claimed by a sample, and limit stays at capacity.
     */
    private ByteBuffer pendingData = ByteBuffer.allocate(0);
    private boolean newSampleAvailable;

    public ByteBufferTrackOutput(int streamType) {
        this.streamType = streamType;
    }

    /**
     * clear keeps the capacity but drops any bytes of a partly written sample. The last completed
     * sampleData and sampleMetadata are kept, so sample getters report the old sample until a new
     * one completes.
     */
    public void signalSeek() {
        newSampleAvailable = false;
        pendingData.clear();
    }

    public boolean isNewSampleAvailable() {
        return newSampleAvailable;
    }

    @Override
    public void format(Format format) {
        isFormatAvailable = true;
        this.format = format;
    }

    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
        ensureCapacity(length);
        // The read writes straight into the backing array, which does not move the buffer's
        // position, so the position is advanced by hand. When read is 0 or -1 nothing moves.
        int read = input.read(pendingData.array(), pendingData.position(), length);
        if (read > 0) {
            pendingData.position(pendingData.position() + read);
        }
        // A read of -1 means the input has ended. That is allowed only when the extractor says so;
        // otherwise it becomes an EOFException.
        if(read == -1 && !allowEndOfInput) {
            throw new EOFException();
        }
        return read;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
        ensureCapacity(length);
        // This overload moves pendingData's position itself through readBytes.
        data.readBytes(pendingData, length);
    }

    /**
     * Example: capacity 100, position 90, length 30. Only 10 bytes remain, so the new capacity is
     * max(200, 120) = 200; the 90 bytes are copied over and the position stays at 90. This relies
     * on limit equalling capacity, which allocate, clear and compact all leave in place.
     */
    private void ensureCapacity(int length) {
        if (pendingData.remaining() < length) {
            ByteBuffer grown = ByteBuffer.allocate(
                    Math.max(pendingData.capacity() * 2, pendingData.position() + length));
            pendingData.flip();
            grown.put(pendingData);
            pendingData = grown;
        }
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        int end = pendingData.position();
        // offset counts the bytes written after the sample's end. Example: position 1000, size
        // 400, offset 100 gives start 500 and a copy of bytes 500 to 900. compact then moves the
        // 100 trailing bytes to the front. Any bytes before start are discarded.
        int start = end - offset - size;
        sampleData = ByteBuffer.wrap(Arrays.copyOfRange(pendingData.array(), start, start + size));
        pendingData.limit(end);
        pendingData.position(start + size);
        pendingData.compact();
        newSampleAvailable = true;
        sampleMetadata = new Metadata(timeUs, flags, size, offset, cryptoData);
    }
}
