package com.obdatec.mediacodec.android.model.media3extractor;

import androidx.media3.common.DataReader;
import androidx.media3.common.Format;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.TrackOutput;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holds only the latest sample of one track. Each sampleData call replaces the buffer with a new
 * one of exactly length bytes.
 */
public class ByteBufferTrackOutput implements TrackOutput {

    public boolean isFormatAvailable = false;
    public Format format;
    public Metadata sampleMetadata;
    public ByteBuffer sampleData;
    public int streamType;
    /**
     * Set by sampleMetadata and cleared by signalSeek. seekTo polls it to tell when a sample has
     * arrived after the seek.
     */
    private boolean newSampleAvailable;

    public ByteBufferTrackOutput(int streamType) {
        this.streamType = streamType;
    }

    public void signalSeek() {
        newSampleAvailable = false;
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
        sampleData = ByteBuffer.allocate(length);
        // Up to length bytes are read; fewer are possible. A result of -1 at end of input is
        // returned as it is when allowEndOfInput is true.
        int read = input.read(sampleData.array(), 0, length);
        if(read == -1 && !allowEndOfInput) {
            throw new EOFException();
        }
        return read;
    }

    @Override
    public void sampleData(ParsableByteArray data, int length, int sampleDataPart) {
        sampleData = ByteBuffer.allocate(length);
        data.readBytes(sampleData, length);
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
        newSampleAvailable = true;
        sampleMetadata = new Metadata(timeUs, flags, size, offset, cryptoData);
    }
}
