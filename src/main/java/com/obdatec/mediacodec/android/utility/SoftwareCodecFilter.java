/*
 * Decides which codecs count as software, for the video encoder search.
 */
package com.obdatec.mediacodec.android.utility;

import android.media.MediaCodecInfo;

public interface SoftwareCodecFilter {
    public boolean isSoftwareCodec(MediaCodecInfo codecInfo);
}
