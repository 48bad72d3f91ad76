/*
 * Supplies the current AudioTrack and its PCM encoding, and accepts write error codes for
 * handling.
 */
package com.obdatec.mediacodec.android.model.audiotrackreader;

import android.media.AudioTrack;

public interface AudioTrackProvider {
    AudioTrack getAudioTrack();
    int getPcmAudioEncoding();
    void manageAudioTrackErrorError(int errorCode);
}
