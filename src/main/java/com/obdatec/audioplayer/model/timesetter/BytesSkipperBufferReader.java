package com.obdatec.audioplayer.model.timesetter;

import com.obdatec.mediacodec.model.codec.BufferInfo;
import com.obdatec.mediacodec.model.codec.BufferReader;
import com.obdatec.mediacodec.model.codec.StreamObserver;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BytesSkipperBufferReader implements BufferReader {

    private long bytesToBeSkipped;

    private StreamObserver observer;


    public BytesSkipperBufferReader(long bytesToBeSkipped) {
        this.bytesToBeSkipped = bytesToBeSkipped;
    }

    @Override
    public int readBuffer(ByteBuffer buffer, BufferInfo bufferInfo) {
        int numberOfBytesSkipped = 0;

        if (!areBytesSkipped()) {
            if (isBufferGreaterThanBytesToBeSkipped(buffer, bytesToBeSkipped)) {
                numberOfBytesSkipped = (int) bytesToBeSkipped;
                skipBytesToBeSkippedUpdateBytesToBeSkipped(buffer);
                signalBytesSkippedIfObserverNotNull();
            } else {
                numberOfBytesSkipped = buffer.remaining();
                skipAllTheBufferAndUpdateBytesToBeSkipped(buffer);
            }
        } else {
            signalBytesSkippedIfObserverNotNull();
        }

        return numberOfBytesSkipped;
    }

    private void signalBytesSkippedIfObserverNotNull() {
        if (observer != null) {
            observer.onEndOfStreamReached(null, 0);
            observer = null;
        }
    }

    private boolean areBytesSkipped() {
        return bytesToBeSkipped <= 0;
    }

    private boolean isBufferGreaterThanBytesToBeSkipped(ByteBuffer buffer, long bytesToBeSkipped) {
        return buffer.remaining() > bytesToBeSkipped;
    }

    private void skipAllTheBufferAndUpdateBytesToBeSkipped(ByteBuffer buffer) {
        int bufferSize = buffer.remaining();
        ((Buffer) buffer).position(buffer.position() + bufferSize);
        bytesToBeSkipped -= bufferSize;
    }

    private void skipBytesToBeSkippedUpdateBytesToBeSkipped(ByteBuffer buffer) {
        ((Buffer) buffer).position(buffer.position() + (int) bytesToBeSkipped);
        bytesToBeSkipped = 0;
    }

    @Override
    public void setObserver(StreamObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onOutputFormatChanged() {
        // Do nothing
    }

    @Override
    public void onEndOfStreamReached() {
        // Do nothing
    }
}
