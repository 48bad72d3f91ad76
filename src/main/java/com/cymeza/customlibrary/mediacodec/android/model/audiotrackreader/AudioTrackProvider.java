/*
 * Gives a reader the current AudioTrack, its PCM encoding and a handler for negative write
 * results.
 */
package com.cymeza.customlibrary.mediacodec.android.model.audiotrackreader;

import android.media.AudioTrack;

public interface AudioTrackProvider {
    AudioTrack getAudioTrack();

    int getPcmAudioEncoding();

    void manageAudioTrackErrorError(int error);
}
