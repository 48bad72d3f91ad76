package com.cymeza.customlibrary.mediacodec.model.mediaextractor;

import androidx.annotation.IntDef;

import com.cymeza.customlibrary.mediacodec.model.FromMediaExtractorMediaCodecConfigurator;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

/**
 * Extends SampleInfoProvider, so the three sample getters are also available through that narrower
 * type.
 */
public interface MediaExtractor extends SampleInfoProvider{

    /**
     * Sample flag: This sample is (at least partially) encrypted, see also the documentation
     * for {@link android.media.MediaCodec#queueSecureInputBuffer}
     */
    int SAMPLE_FLAG_ENCRYPTED = 1 << 1;

    /**
     * Sample flag: This sample contains only part of a frame.
     */
    int SAMPLE_FLAG_PARTIAL_FRAME = 1 << 2;

    /**
     * Mode for seekTo: seeks to the sync frame at or after the given time.
     */
    int SEEK_TO_NEXT_SYNC = 1;

    /**
     * Mode for seekTo: seeks to the sync frame at or before the given time
     */
    int SEEK_TO_PREVIOUS_SYNC = 0;

    /**
     * Mode for seekTo: seeks to the sync frame closest to the given time.
     */
    int SEEK_TO_CLOSEST_SYNC = 2;
    /**
     * Sample flags are distinct bits (1, 2, 4), so one sample can carry several OR-ed together.
     */
    int SAMPLE_FLAG_SYNC = 1;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            SAMPLE_FLAG_SYNC,
            SAMPLE_FLAG_ENCRYPTED,
            SAMPLE_FLAG_PARTIAL_FRAME,
    })
    @interface SampleFlag {}

    /**
     * Seek modes are plain values 0 to 2, not bits, so pass exactly one.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SEEK_TO_NEXT_SYNC, SEEK_TO_PREVIOUS_SYNC, SEEK_TO_CLOSEST_SYNC})
    @interface SeekMode {}

    void setDataSource(String videoPath) throws IOException;

    void setDataSource(FileDescriptor videoPath) throws IOException;

    void setDataSource(FileDescriptor fd, long encodingOffset, long encodingLength) throws IOException;

    void setDataSource(String videoPath, Map<String, String> headers) throws IOException;

    int getTrackCount();

    void selectTrack(int index);

    void seekTo(long presentationTimeUs, @SeekMode int mode);

    void unselectTrack(int index);

    long getTrackDuration(int trackCount);

    void configureMediaCodecForTrack(int trackCount, FromMediaExtractorMediaCodecConfigurator mediaCodecConfigurator) throws CodecException;

    boolean tryToReset();

    /**
     * Returns false once there is no next sample. MediaExtractorBufferWriter treats that as end of
     * stream.
     */
    boolean advance();

    @SampleFlag int getSampleFlags();

    long getSampleTime();

    long getSampleSize();

    long getCachedDuration();

    boolean hasCacheReachedEndOfStream();

    /**
     * MediaExtractorBufferWriter treats a return of -1 as "no sample available here".
     */
    int readSampleData(ByteBuffer byteBuffer, int offset);

    void release();

    Map<UUID, byte[]> getPsshInfo();

    int getSampleTrackIndex();

    DrmInitData getDrmInitData();
}
