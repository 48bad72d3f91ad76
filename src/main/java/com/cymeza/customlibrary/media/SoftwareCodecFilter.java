package com.cymeza.customlibrary.media;

import android.media.MediaCodecInfo;

/**
 * Interface for call-out function to determine if {@link MediaCodecInfo}
 * which codec name is known is software {@link MediaCodecInfo}.
 */
public interface SoftwareCodecFilter {

    /**
     * Determines if a {@link MediaCodecInfo} which codec name is known is software {@link MediaCodecInfo}.
     * @param info the {@link MediaCodecInfo} to be checked
     * @return true if the {@link MediaCodecInfo} is software {@link MediaCodecInfo}, false otherwise
     */
    boolean isSoftwareCodec(MediaCodecInfo info);
}
