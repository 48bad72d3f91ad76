package com.obdatec.mediacodec.android.model.media3extractor;

import android.media.MediaExtractor;

import androidx.media3.common.C;

public class SampleFlagMapper {

    /**
     * Maps between media3 C.BUFFER_FLAG_* and MediaExtractor.SAMPLE_FLAG_*. Only exact single
     * values match, so, for example, a key frame that is also encrypted maps to 0.
     */
    public static int getSampleFlag(int media3flag) {
        int oldFlag;
        switch (media3flag) {
            case C.BUFFER_FLAG_KEY_FRAME:
                oldFlag = MediaExtractor.SAMPLE_FLAG_SYNC;
                break;
            case C.BUFFER_FLAG_ENCRYPTED:
                oldFlag = MediaExtractor.SAMPLE_FLAG_ENCRYPTED;
                break;
            default:
                oldFlag = 0;
        }
        return oldFlag;
    }

    public static int getMedia3SampleFlag(int oldFlag) {
        int flag;
        switch (oldFlag) {
            case MediaExtractor.SAMPLE_FLAG_SYNC:
                flag = C.BUFFER_FLAG_KEY_FRAME;
                break;
            case MediaExtractor.SAMPLE_FLAG_ENCRYPTED:
                flag = C.BUFFER_FLAG_ENCRYPTED;
                break;
            default:
                flag = 0;
        }
        return flag;
    }
}
