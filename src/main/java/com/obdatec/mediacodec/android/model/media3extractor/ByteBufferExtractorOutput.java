/*
 * Receives a media3 extractor's output callbacks. The first track call for an id creates one
 * ByteBufferTrackOutput, later calls for that id return the same one, and the seek map is kept
 * once it is delivered. Through TrackOutputsProvider, Media3MediaExtractor reads back the track
 * ids in the order they were announced, the per-track outputs, the duration and the seek points.
 * Duration and seek points stay unset until seekMap is called.
 */
package com.obdatec.mediacodec.android.model.media3extractor;

import android.util.SparseArray;

import androidx.media3.common.C;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.TrackOutput;

import java.util.ArrayList;
import java.util.List;

public class ByteBufferExtractorOutput implements ExtractorOutput, TrackOutputsProvider {

    private boolean allTracksIdentified = false;
    private SparseArray<ByteBufferTrackOutput> trackOutputs;
    /**
     * Kept in announcement order, so position i in getTrackIds is the i-th announced track;
     * selectTrack relies on this to turn an index into an id. getTrackIds returns this live list,
     * not a copy.
     */
    private ArrayList<Integer> idsSet;
    private SeekMap seekMap;

    public ByteBufferExtractorOutput() {
        trackOutputs = new SparseArray<>();
        idsSet = new ArrayList<>();
    }

    @Override
    public List<Integer> getTrackIds() {
        return idsSet;
    }

    @Override
    public ByteBufferTrackOutput getTrackOutput(int trackId) {
        return trackOutputs.get(trackId);
    }

    @Override
    public long getDurationInMicroseconds() {
        if(seekMap != null) {
            return seekMap.getDurationUs();
        }
        // Stays TIME_UNSET until the extractor delivers a seek map. Media3MediaExtractor reads
        // until a seek map arrives or the input ends.
        return C.TIME_UNSET;
    }

    @Override
    public SeekMap.SeekPoints getSeekPositionOffset(long timeUs) {
        if(seekMap != null) {
            return seekMap.getSeekPoints(timeUs);
        }
        // Null means no seek map has arrived yet. Media3MediaExtractor keeps reading while it gets
        // null, and seekTo then leaves the byte position as it is.
        return null;
    }

    @Override
    public TrackOutput track(int id, int type) {
        ByteBufferTrackOutput trackOutput = trackOutputs.get(id);
        if (trackOutput == null) {
            idsSet.add(id);
            trackOutput = new ByteBufferTrackOutput(type);
            trackOutputs.append(id, trackOutput);
        }
        return trackOutput;
    }

    @Override
    public void endTracks() {
        allTracksIdentified = true;
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        seekMap.getDurationUs();
        this.seekMap = seekMap;
    }
}
