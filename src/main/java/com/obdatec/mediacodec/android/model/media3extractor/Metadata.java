/*
 * Plain record of the values media3 passes to TrackOutput.sampleMetadata for one sample.
 */
package com.obdatec.mediacodec.android.model.media3extractor;

import androidx.media3.extractor.TrackOutput;

public class Metadata {

    public long timeUs;
    public int flags;
    public int size;
    /**
     * Counts the bytes written after this sample's end; ByteBufferTrackOutput uses it to find
     * where the sample starts.
     */
    public int offset;
    public TrackOutput.CryptoData cryptoData;

    public Metadata(long timeUs, int flags, int size, int offset, TrackOutput.CryptoData cryptoData) {
        this.timeUs = timeUs;
        this.flags = flags;
        this.size = size;
        this.offset = offset;
        this.cryptoData = cryptoData;
    }
}
