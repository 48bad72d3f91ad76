package com.obdatec.mediacodec.android.model.codec;

import android.media.MediaCodec;

import com.obdatec.mediacodec.model.codec.BufferInfo;

/**
 * Copies BufferInfo fields between the local and Android types in both directions. Flags go
 * through the flag mappers; offset, time and size are copied as they are.
 */
public class BufferInfoMap {

    public static MediaCodec.BufferInfo getAndroidBufferInfo(BufferInfo bufferInfo) {
        MediaCodec.BufferInfo androidBufferInfo = new MediaCodec.BufferInfo();
        androidBufferInfo.flags = getAndroidBufferFlag(bufferInfo.flags);
        androidBufferInfo.offset = bufferInfo.offset;
        androidBufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs;
        androidBufferInfo.size = bufferInfo.size;
        return androidBufferInfo;
    }

    public static BufferInfo getLocalBufferInfo(MediaCodec.BufferInfo bufferInfo) {
        BufferInfo localBufferInfo = new BufferInfo();
        localBufferInfo.flags = getBufferFlag(bufferInfo.flags);
        localBufferInfo.offset = bufferInfo.offset;
        localBufferInfo.presentationTimeUs = bufferInfo.presentationTimeUs;
        localBufferInfo.size = bufferInfo.size;
        return localBufferInfo;
    }

    /**
     * Overwrites the given object and returns that same instance, not a new one.
     */
    public static BufferInfo setLocalBufferInfoFromAndroidBufferInfo(BufferInfo localBufferInfo, MediaCodec.BufferInfo androidBufferInfo) {
        localBufferInfo.flags = getBufferFlag(androidBufferInfo.flags);
        localBufferInfo.offset = androidBufferInfo.offset;
        localBufferInfo.presentationTimeUs = androidBufferInfo.presentationTimeUs;
        localBufferInfo.size = androidBufferInfo.size;
        return localBufferInfo;
    }

    /**
     * Gives the same result as setLocalBufferInfoFromAndroidBufferInfo, but goes through a
     * temporary copy and returns nothing.
     */
    public static void updateBufferInfoFromAndroidBufferInfo(BufferInfo bufferInfo, MediaCodec.BufferInfo androidBufferInfo) {
        BufferInfo newBufferInfo = getLocalBufferInfo(androidBufferInfo);
        bufferInfo.flags = newBufferInfo.flags;
        bufferInfo.offset = newBufferInfo.offset;
        bufferInfo.presentationTimeUs = newBufferInfo.presentationTimeUs;
        bufferInfo.size = newBufferInfo.size;
    }

    // Local buffer flags share Android's values, so known flags map onto themselves.
    public static int getAndroidBufferFlag(int flags) {
        // A combination such as KEY_FRAME | END_OF_STREAM keeps its known bits. A single unknown
        // flag, or a negative value such as the data-unavailable -1, returns 0.
        if (flags > 0 && Integer.bitCount(flags) > 1) {
            return flags & (MediaCodec.BUFFER_FLAG_KEY_FRAME | MediaCodec.BUFFER_FLAG_CODEC_CONFIG
                    | MediaCodec.BUFFER_FLAG_END_OF_STREAM | MediaCodec.BUFFER_FLAG_PARTIAL_FRAME);
        }
        switch (flags) {
            case MediaCodec.BUFFER_FLAG_KEY_FRAME:
                return MediaCodec.BUFFER_FLAG_KEY_FRAME;
            case MediaCodec.BUFFER_FLAG_CODEC_CONFIG:
                return MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
            case MediaCodec.BUFFER_FLAG_END_OF_STREAM:
                return MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            case MediaCodec.BUFFER_FLAG_PARTIAL_FRAME:
                return MediaCodec.BUFFER_FLAG_PARTIAL_FRAME;
            default:
                return 0;
        }
    }
    /**
     * Reverse direction of getAndroidBufferFlag. The values are shared, so it is the same mapping:
     * combined flags keep their known bits; an unknown flag alone, or -1, yields 0.
     */
    public static int getBufferFlag(int flags) {
        return getAndroidBufferFlag(flags);
    }
}
