/*
 * Variant of AndroidMediaCodec that overrides only dequeueInputBuffer and turns the platform's
 * MediaCodec.CodecException into the library's CodecException; every other call is inherited
 * unchanged.
 */
package com.obdatec.mediacodec.android.model.codec;

import android.media.MediaCodec;

import com.obdatec.mediacodec.model.exception.CodecException;

public class LollipopPlusAndroidMediaCodec extends AndroidMediaCodec {

    public LollipopPlusAndroidMediaCodec(android.media.MediaCodec mCodec, MediaCodecConfiguringData configuringData) {
        super(mCodec, configuringData);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) throws IllegalStateException, CodecException {
        try {
            return mCodec.dequeueInputBuffer(timeoutUs);
        } catch (MediaCodec.CodecException e) {
            // The platform error is only printed. The new exception has a fixed message and no
            // cause attached.
            e.printStackTrace();
            throw new com.obdatec.mediacodec.model.exception.CodecException("A codec error occurred.");
        }
    }
}
