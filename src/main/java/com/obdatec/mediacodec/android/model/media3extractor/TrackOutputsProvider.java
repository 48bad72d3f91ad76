/*
 * Read-side view of extractor output used by Media3MediaExtractor: track ids, per-id outputs,
 * duration and seek points.
 */
package com.obdatec.mediacodec.android.model.media3extractor;

import androidx.media3.extractor.SeekMap;

import java.util.List;

public interface TrackOutputsProvider {
    List<Integer> getTrackIds();
    ByteBufferTrackOutput getTrackOutput(int trackId);
    long getDurationInMicroseconds();
    SeekMap.SeekPoints getSeekPositionOffset(long positionUs);
}
