package com.obdatec.mediacodec.model.mediaextractor;

import com.obdatec.mediacodec.model.FromMediaExtractorMediaCodecConfigurator;
import com.obdatec.mediacodec.model.exception.CodecException;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

/**
 * Facilitates extraction of demuxed, typically encoded,  media data
 * from a data source and to distribute extracted data among the different tracks
 * found in the input data.
 */
public interface MediaExtractor extends SampleInfoProvider {


    /**
     * Kept only in source. The flag values 1, 2 and 4 are separate bits, so getSampleFlags can
     * return them ORed together (SYNC | ENCRYPTED = 3). They match the values used by
     * android.media.MediaExtractor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SampleFlag {}

    /**
     * This indicates that the buffer marked as such contains the data for
     * a key frame.
     */
    public final static int SAMPLE_FLAG_SYNC = 1;
    /**
     * This indicates that the buffer contains only part of a frame.
     *
     */
    public static final int SAMPLE_FLAG_PARTIAL_FRAME = 4;

    /**
     * This indicates that the (encoded) buffer marked as such is (at least partially)
     * encrypted.
     *
     */
    public static final int SAMPLE_FLAG_ENCRYPTED = 2;

    /**
     * Kept only in source. Seek modes are exclusive values 0 to 2, not bits, so they must not be
     * combined.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SeekMode {}

    /**
     * Sets the position to the closest sync time before or on the specified time.
     */
    public final static int SEEK_TO_PREVIOUS_SYNC = 0;

    /**
     * Sets the position to the closest sync time on or after the specified time.
     *
     * @see #seekTo(long, int)
     */
    public final static int SEEK_TO_NEXT_SYNC = 1;

    /**
     * Sets the position to the closest sync time (on, before or after) the specified time.
     */
    public final static int SEEK_TO_CLOSEST_SYNC = 2;

    /**
     * Set the media source
     * @param path
     * @throws IOException if fails to open the source.
     */
    void setDataSource(String path) throws IOException;

    /**
     * Set the media data source expressed as the FileDescriptor @param fd
     * @param fd
     * @throws IOException
     */
    void setDataSource(FileDescriptor fd) throws IOException;

    /**
     * Set the media soure from offset @param offset and length @param length as
     * expressed by the parameters of the FileDescriptor @param fd
     * @param fd
     * @param offset
     * @param length
     * @throws IOException
     *
     * @see #setDataSource(String)
     */
    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException;

    /**
     * Set the media source and its related headers.
     * @param path
     * @param headers
     * @throws IOException
     *
     * @see #setDataSource(String)
     */
    void setDataSource(String path, Map<String, String> headers) throws IOException;

    /**
     * Releases the resources associated with this {@code Extractor} instance
     */
    void release();

    /**
     *
     * @return the numbers of tracks found in the current source.
     */
    int getTrackCount();

    /**
     * Selects the track at the given index as the current track.
     * Subsequent calls to {@code MediaExtractor#readSampleData()} just extract data from the selected track.
     * @param index The zero-based index of the track to be selected. See {@code #getTrackCount}
     *
     * @see #getTrackCount
     */
    void selectTrack(int index);

    /**
     * Deselects the track at the given index as the current track.
     * @param index the index of the currently selected track.
     * @see #selectTrack
     */
    void unselectTrack(int index);

    /**
     *
     * @return <code>false</code> if no more samples are available.
     */
    boolean advance();

    /**
     * Writes the current sample into byteBuffer starting at offset and returns its size.
     * MediaExtractorBufferWriter treats -1 as "no sample at the current position". This does not
     * move to the next sample; advance() does that.
     */
    int readSampleData(ByteBuffer byteBuffer, int offset);

    /**
     * This methos returns the file decryption information for the current track.
     * @return the file decryption information
     */
    DrmInitData getDrmInitData();

    /**
     * This method returns a map of uuid and pssh data.
     * @return a map of UUID and pssh data
     */
    Map<UUID, byte[]> getPsshInfo();

    /**
     * Returns the cached duration for the current source.
     *
     * @return The duration.
     */
    public long getCachedDuration();

    /**
     *
     * @return true if the cache reached the end of stream.
     */
    public boolean hasCacheReachedEndOfStream();

    /**
     *
     * @return a combination of the following sample flag bits:
     * {@link #SAMPLE_FLAG_SYNC}, {@link #SAMPLE_FLAG_ENCRYPTED}.
     */
    @SampleFlag
    int getSampleFlags();

    /**
     * Size in bytes of the sample at the current position, as declared by SampleInfoProvider.
     */
    @Override
    long getSampleSize();

    /**
     * Presentation time of the current sample. The writer stores it as presentationTimeUs, so it
     * is in microseconds.
     */
    @Override
    long getSampleTime();

    /**
     * Index of the track the current sample belongs to, in the same numbering as selectTrack.
     */
    @Override
    int getSampleTrackIndex();

    /**
     * Seek to the position at @param timeUs using the provided seekMode conditions.
     * @param timeUs
     * @param seekMode
     *
     * @see #SEEK_TO_PREVIOUS_SYNC
     * @see #SEEK_TO_NEXT_SYNC
     * @see #SEEK_TO_CLOSEST_SYNC
     */
    void seekTo(long timeUs, @SeekMode int seekMode);

    /**
     * Configures a codec from the format of track trackNumber. Failure is reported through the
     * checked CodecException.
     */
    void configureMediaCodecForTrack(int trackNumber, FromMediaExtractorMediaCodecConfigurator configurator) throws CodecException;

    /**
     * Return to the initial position if possible, otherwise returns false;
     * @return false if no reset is possible.
     */
    boolean tryToReset();

    /**
     * Duration for the current track number.
     * @param trackNumber
     * @return duration.
     */
    long getTrackDuration(int trackNumber);

}
