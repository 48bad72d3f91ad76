/*
 * Mutable holder of the arguments that AndroidMediaCodec.configure passes to the platform codec;
 * descrambler is used only from API 26.
 */
package com.obdatec.mediacodec.android.model.codec;

import android.media.MediaCrypto;
import android.media.MediaDescrambler;
import android.media.MediaFormat;
import android.view.Surface;

public class MediaCodecConfiguringData {

    public MediaFormat format;
    public Surface surface;
    public MediaCrypto crypto;
    public MediaDescrambler descrambler;
    public int flags;
}
