/*
 * Adapts the platform android.media.MediaCodec to the library's MediaCodec interface, and most
 * methods forward straight to the wrapped codec. Configuration is read from a
 * MediaCodecConfiguringData object held by reference, and its format can be replaced before
 * configure is called. Buffer flags and buffer info pass through BufferInfoMap on the way into and
 * out of the codec. A marker set by signalEndOfStream makes the next flushIfEndOfStreamReached
 * flush the codec once and then clear the marker.
 */
package com.obdatec.mediacodec.android.model.codec;

import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.obdatec.mediacodec.model.codec.BufferInfo;
import com.obdatec.mediacodec.model.codec.MediaCodec;
import com.obdatec.mediacodec.model.exception.CodecException;

import java.nio.ByteBuffer;

public class AndroidMediaCodec implements MediaCodec {

    /**
     * Read and written only inside the two synchronized methods below, so a signal cannot land
     * between the check and the reset in flushIfEndOfStreamReached.
     */
    private volatile boolean endOfStreamReached;

    /**
     * The marker is cleared only after flush returns. If flush throws, the marker stays set and
     * the next call tries the flush again.
     */
    public synchronized void flushIfEndOfStreamReached() throws CodecException {
        if (endOfStreamReached) {
            flush();
            endOfStreamReached = false;
        }
    }

    public synchronized void signalEndOfStream() {
        this.endOfStreamReached = true;
    }

    /**
     * Protected so that subclasses such as LollipopPlusAndroidMediaCodec can call the platform
     * codec directly.
     */
    protected android.media.MediaCodec  mCodec;
    /**
     * The constructor stores the caller's object rather than a copy, so any later change to its
     * fields, including through setMediaFormat, shows up at the next configure.
     */
    private MediaCodecConfiguringData configuringData;

    public AndroidMediaCodec(android.media.MediaCodec mCodec, MediaCodecConfiguringData configuringData) {
        this.mCodec = mCodec;
        this.configuringData = configuringData;
    }

    /**
     * Takes effect only if called before configure, because configure reads the format at the
     * moment it runs.
     */
    public void setMediaFormat(MediaFormat mediaFormat) {
        configuringData.format = mediaFormat;
    }

    @Override
    public void reset() {
        mCodec.reset();
    }

    @Override
    public void release() {
        mCodec.release();
    }

    @Override
    public void configure() throws IllegalStateException, CodecException {
        // The descrambler overload exists only from API 26 (O). On older devices, or when no
        // descrambler is set, the crypto overload is used and any descrambler is ignored. Note
        // that the two overloads take their arguments in different orders.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && configuringData.descrambler != null) {
            mCodec.configure(configuringData.format, configuringData.surface, configuringData.flags, configuringData.descrambler);
        } else {
            mCodec.configure(configuringData.format, configuringData.surface, configuringData.crypto, configuringData.flags);
        }
    }

    @Override
    public void start() throws IllegalStateException, CodecException {
        mCodec.start();
    }

    @Override
    public void stop() {
        mCodec.stop();
    }

    @Override
    public void flush() throws IllegalStateException, CodecException {
        mCodec.flush();
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) throws IllegalStateException, CodecException {
        // Known flags pass through, also when combined; unknown bits become 0 (see
        // BufferInfoMap).
        int androidFlag = BufferInfoMap.getAndroidBufferFlag(flags);
        mCodec.queueInputBuffer(index, offset, size, presentationTimeUs, androidFlag);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) throws IllegalStateException, CodecException {
        return mCodec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public int dequeueOutputBuffer(BufferInfo info, long timeoutUs) throws IllegalStateException, CodecException {
        // The caller's BufferInfo is copied into a new platform BufferInfo, the codec fills that
        // in, and the values are written back into the caller's same object. The write-back runs
        // even when the returned index is negative and no buffer was dequeued. Example: the codec
        // reports flags 5 (KEY_FRAME 1 | END_OF_STREAM 4), and the caller sees 5.
        android.media.MediaCodec.BufferInfo androidInfo = BufferInfoMap.getAndroidBufferInfo(info);
        int outputBufferIndex = mCodec.dequeueOutputBuffer(androidInfo, timeoutUs);
        BufferInfoMap.updateBufferInfoFromAndroidBufferInfo(info, androidInfo);
        return outputBufferIndex;
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) throws IllegalStateException, CodecException {
        mCodec.releaseOutputBuffer(index, render);
    }

    @Override
    public void releaseOutputBuffer(int index, long renderTimestampNs) throws IllegalStateException, CodecException {
        mCodec.releaseOutputBuffer(index, renderTimestampNs);
    }

    @Override
    public void signalEndOfInputStream() throws IllegalStateException, CodecException {
        mCodec.signalEndOfInputStream();
    }

    @Override
    public ByteBuffer[] getInputBuffers() throws IllegalStateException, CodecException {
        return mCodec.getInputBuffers();
    }

    @Override
    public ByteBuffer[] getOutputBuffers() throws IllegalStateException, CodecException {
        return mCodec.getOutputBuffers();
    }

    @Override
    public ByteBuffer getInputBuffer(int index) throws IllegalStateException, CodecException {
        return mCodec.getInputBuffer(index);
    }

    @Override
    public ByteBuffer getOutputBuffer(int index) throws IllegalStateException, CodecException {
        return mCodec.getOutputBuffer(index);
    }

    @Override
    public void requestKeyFrame() {
        // Asks the codec for a sync frame through setParameters on the live codec, so it applies
        // to a codec that is already running.
        Bundle codecParameters = new Bundle();
        codecParameters.putInt(android.media.MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mCodec.setParameters(codecParameters);
    }

    @Override
    public boolean useArrayOfBuffers() {
        // Fixed at false here, and neither subclass shown overrides it.
        return false;
    }

    /**
     * Final so that subclasses cannot change it. It reads the codec's current output format on
     * each call.
     */
    public final MediaFormat getOutputFormat() {
        return mCodec.getOutputFormat();
    }
}
