/*
 * A Robolectric shadow for MediaMuxer that records the track index and presentation time of each
 * native sample write in a shared static list, then passes the write on to the stock shadow.
 */
package com.obdatec.mediacodec;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The device's muxer, which also keeps the track and time of every sample written. */
@Implements(MediaMuxer.class)
public class RecordingShadowMediaMuxer extends ShadowMediaMuxer {
    /**
     * This list is static, so it is shared by all muxers and threads and is not cleared in this
     * file; each entry is {trackIndex, presentationTimeUs}.
     */
    public static final List<long[]> samples = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf,
            int offset, int size, long presentationTimeUs, int flags) {
        samples.add(new long[] {trackIndex, presentationTimeUs});
        ShadowMediaMuxer.nativeWriteSampleData(nativeObject, trackIndex, byteBuf, offset, size, presentationTimeUs, flags);
    }
}
