package com.obdatec.mediacodec.android.model.media3extractor;

import android.media.MediaExtractor;

import androidx.media3.common.C;

public class SampleFlagMapper {

    /**
     * Maps between media3 C.BUFFER_FLAG_* and MediaExtractor.SAMPLE_FLAG_*. Each flag bit is
     * translated on its own, so, for example, a key frame that is also encrypted keeps both flags.
     */
    public static int getSampleFlag(int media3flag) {
        int oldFlag = 0;
        if ((media3flag & C.BUFFER_FLAG_KEY_FRAME) != 0) {
            oldFlag |= MediaExtractor.SAMPLE_FLAG_SYNC;
        }
        if ((media3flag & C.BUFFER_FLAG_ENCRYPTED) != 0) {
            oldFlag |= MediaExtractor.SAMPLE_FLAG_ENCRYPTED;
        }
        return oldFlag;
    }

    public static int getMedia3SampleFlag(int oldFlag) {
        int flag = 0;
        if ((oldFlag & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
            flag |= C.BUFFER_FLAG_KEY_FRAME;
        }
        if ((oldFlag & MediaExtractor.SAMPLE_FLAG_ENCRYPTED) != 0) {
            flag |= C.BUFFER_FLAG_ENCRYPTED;
        }
        return flag;
    }
}
