/*
 * Implements the library's MediaExtractor on top of a media3 Extractor that reads through a
 * DefaultDataSource built from the Context. The constructor connects the extractor to a
 * ByteBufferExtractorOutput, which collects tracks, formats, the seek map and the latest sample of
 * each track. The rest of the class calls extractor.read and then reads results back from that
 * output. setDataSource must come before everything else. After it, advance pulls more data and
 * the sample getters report on the selected track's latest sample. Whenever the extractor asks for
 * another byte position, the data source is reopened at that position.
 */
package com.obdatec.mediacodec.android.model.media3extractor;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Build;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SeekMap;

import com.obdatec.mediacodec.model.FromMediaExtractorMediaCodecConfigurator;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.mediaextractor.DrmInitData;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;
import com.obdatec.mediacodec.model.mediaextractor.SampleInfoProvider;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

public class Media3MediaExtractor implements MediaExtractor, SampleInfoProvider {

    private DataSource dataSource;
    private Extractor extractor;
    private TrackOutputsProvider trackOutputsProvider;
    /**
     * Holds a media3 track id, not an index into the id list, and is -1 until selectTrack converts
     * an index. getSampleTrackIndex returns this id.
     */
    private int trackIndex = -1;
    private String pathOrUri;
    /**
     * Shared between calls. On RESULT_SEEK the extractor puts the byte position it wants here, and
     * seekTo writes the chosen sync point's position here before calling extractor.seek.
     */
    private PositionHolder positionHolder = new PositionHolder();
    /**
     * Replaced each time the source is reopened. Its position argument tells the extractor at
     * which byte offset the stream it reads begins.
     */
    private DefaultExtractorInput input;
    /**
     * Length returned by the first open from position 0. It is reused as the total length for
     * every later input, including inputs that start mid-file.
     */
    private long dataSourceLength = -1;
    /**
     * Set once in setDataSource, and the same value is reported for every track.
     */
    private long durationInUs = C.TIME_UNSET;

    public Media3MediaExtractor(Extractor extractor, Context context) {
        this.extractor = extractor;
        dataSource = new DefaultDataSource.Factory(context).createDataSource();
        trackOutputsProvider = new ByteBufferExtractorOutput();
        extractor.init((ExtractorOutput) trackOutputsProvider);
    }

    private ByteBufferTrackOutput getCurrentTrackOutput() {
        return trackOutputsProvider.getTrackOutput(trackIndex);
    }

    /**
     * Used when no track is selected. It throws IndexOutOfBoundsException if no track has been
     * announced yet.
     */
    private ByteBufferTrackOutput getTheFirstTrackOutput() {
        return trackOutputsProvider.getTrackOutput(trackOutputsProvider.getTrackIds().get(0));
    }

    /**
     * Takes no index: it describes the selected track, or the first track if none is selected.
     * Each media3 field that is unset (-1 or null) is skipped, so the MediaFormat lacks that key
     * rather than carrying -1.
     */
    public MediaFormat getTrackFormat() {
        ByteBufferTrackOutput trackOutput = getCurrentTrackOutput();
        if(trackOutput == null) {
            trackOutput = getTheFirstTrackOutput();
        }
        Format format = trackOutput.format;
        MediaFormat mediaFormat = new MediaFormat();

        if (format.sampleMimeType != null) {
            mediaFormat.setString(MediaFormat.KEY_MIME, format.sampleMimeType);
        }

        // KEY_CODECS_STRING exists only from API 30 (R).
        if (format.codecs != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaFormat.setString(MediaFormat.KEY_CODECS_STRING, format.codecs);
        }

        if (format.bitrate != -1) {
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.bitrate);
        }

        if (format.maxInputSize != -1) {
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, format.maxInputSize);
        }

        if (format.width != -1) {
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, format.width);
        }

        if (format.height != -1) {
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, format.height);
        }

        if (format.frameRate != -1) {
            mediaFormat.setFloat(MediaFormat.KEY_FRAME_RATE, format.frameRate);
        }

        // KEY_ROTATION exists only from API 23 (M).
        if (format.rotationDegrees != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaFormat.setInteger(MediaFormat.KEY_ROTATION, format.rotationDegrees);
        }

        if (format.channelCount != -1) {
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.channelCount);
        }

        if (format.sampleRate != -1) {
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, format.sampleRate);
        }

        if (format.language != null) {
            mediaFormat.setString(MediaFormat.KEY_LANGUAGE, format.language);
        }

        if (durationInUs != C.TIME_UNSET) {
            // "durationUs" is the value of MediaFormat.KEY_DURATION, and it is set only once
            // setDuration has found a duration.
            mediaFormat.setLong("durationUs", durationInUs);
        }
        for (int i = 0; i < format.initializationData.size(); i++) {
            byte[] data = format.initializationData.get(i);
            // Entry i becomes csd-i, in list order. The ByteBuffer wraps the format's array rather
            // than copying it.
            mediaFormat.setByteBuffer("csd-" + i,  ByteBuffer.wrap(data));
        }
        return mediaFormat;
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException {
        //Do nothing
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        // The headers are not passed on; only the path reaches the data source.
        setDataSource(path);
    }

    /**
     * The order matters. The source is opened first, then reads continue until a seek map arrives
     * or the input ends, and only then is a seek to 0 made so reading starts at the first sample.
     */
    @Override
    public void setDataSource(String path) throws IOException {
        pathOrUri = path;
        // open returns the resolved length, or C.LENGTH_UNSET when it is unknown, and that value
        // is passed on as it is.
        dataSourceLength = dataSource.open(new DataSpec.Builder().setUri(pathOrUri).build());
        input = new DefaultExtractorInput(dataSource, 0, dataSourceLength);
        setDuration();
        seekTo(0, android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * The reads here may already hand samples to the track outputs. setDataSource therefore seeks
     * back to 0 afterwards so that the first sample is not lost.
     */
    private void setDuration() throws IOException {
        long updatedDurationInUs = trackOutputsProvider.getDurationInMicroseconds();
        if(updatedDurationInUs == C.TIME_UNSET) {
            // The loop stops as soon as a seek map exists, even if it reports no duration. In that
            // case durationInUs stays TIME_UNSET. The loop also stops at the end of the input.
            while (updatedDurationInUs == C.TIME_UNSET
                    && trackOutputsProvider.getSeekPositionOffset(0) == null) {
                int result = extractor.read(input, positionHolder);
                if (result == Extractor.RESULT_SEEK) {
                    // RESULT_SEEK means the extractor wants data from positionHolder.position, so
                    // the source is reopened there before reading goes on.
                    result = advanceUntilSampleFound();
                }
                if (result == Extractor.RESULT_END_OF_INPUT) {
                    break;
                }
                updatedDurationInUs = trackOutputsProvider.getDurationInMicroseconds();
            }
        }
        durationInUs = updatedDurationInUs;
    }

    @Override
    public void setDataSource(FileDescriptor fileDescriptor, long offset, long length) throws IOException {
        //Do nothing
    }

    @Override
    public void release() {
        if(dataSource != null) {
            try {
                dataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs even if closing the source failed, because that IOException is only printed.
        extractor.release();
    }

    @Override
    public int getTrackCount() {
        // Counts the tracks announced so far, which is 0 before setDataSource.
        return trackOutputsProvider.getTrackIds().size();
    }

    @Override
    public Map<UUID, byte[]> getPsshInfo() {
        // PSSH data is not offered here; DRM data is available through getDrmInitData instead.
        return null;
    }

    @Override
    public DrmInitData getDrmInitData() {
        ByteBufferTrackOutput trackOutput = getCurrentTrackOutput();
        // Returns null when no track is selected or the selected format carries no DRM init data.
        if (trackOutput == null || trackOutput.format.drmInitData == null) {
            return null;
        }
        return new Media3DrmInitData(trackOutput.format.drmInitData);
    }

    @Override
    public void configureMediaCodecForTrack(int index, FromMediaExtractorMediaCodecConfigurator configurator) throws CodecException {
        configurator.configureMediaCodecFromMediaExtractor(this, index);
    }

    @Override
    public void selectTrack(int index) {
        // Example: with announced ids [1, 2], selectTrack(1) stores id 2. Only one track is
        // selected at a time, and a new selection replaces the old one.
        trackIndex = trackOutputsProvider.getTrackIds().get(index);
    }

    @Override
    public void unselectTrack(int index) {
        // The argument is ignored, and whichever track is selected is cleared.
        trackIndex = C.INDEX_UNSET;
    }

    @Override
    public void seekTo(long timeUs, int mode) {
        // Without a seek map, positionHolder keeps whatever position it held last.
        SeekMap.SeekPoints seekPoints = trackOutputsProvider.getSeekPositionOffset(timeUs);
        if (seekPoints != null) {
            long positionUs = getSeekPositionAccordingToSeekMode(timeUs, seekPoints, mode);
            positionHolder.position = positionUs;
        }
        ByteBufferTrackOutput trackOutput = getCurrentTrackOutput();
        if(trackOutput == null) {
            trackOutput = getTheFirstTrackOutput();
        }
        // Only this track's pending bytes and new-sample marker are reset; other tracks keep
        // theirs.
        trackOutput.signalSeek();
        extractor.seek(positionHolder.position, timeUs);

        try {
            // Reads until this track completes a sample; samples of other tracks that arrive on
            // the way overwrite their own outputs. An IOException ends the loop silently, so
            // seekTo can return with no new sample and no error.
            while(!trackOutput.isNewSampleAvailable()) {
                int advanceLoopResult = extractor.read(input, positionHolder);
                if (advanceLoopResult == Extractor.RESULT_SEEK) {
                    advanceLoopResult = advanceUntilSampleFound();
                }
                if (advanceLoopResult == Extractor.RESULT_END_OF_INPUT) {
                    break;
                }
            }
        } catch (IOException e) {
            // Do nothing
        }
    }

    /**
     * Any mode other than closest or next sync falls back to the earlier seek point.
     */
    private long getSeekPositionAccordingToSeekMode(long timeUs, SeekMap.SeekPoints seekPoints, int seekMode) {
        switch (seekMode) {
            case android.media.MediaExtractor.SEEK_TO_CLOSEST_SYNC:
                return getClosestPointPosition(timeUs, seekPoints);
            case android.media.MediaExtractor.SEEK_TO_NEXT_SYNC:
                return seekPoints.second.position;
            case android.media.MediaExtractor.SEEK_TO_PREVIOUS_SYNC:
            default:
                return seekPoints.first.position;
        }
    }

    private long getClosestPointPosition(long timeUs, SeekMap.SeekPoints seekPoints) {
        // A tie goes to the later point. Example: points at 2000000 and 4000000 us with timeUs
        // 3000000 give two differences of 1000000, neither is smaller, so second is chosen.
        long diff1 = timeUs - seekPoints.first.timeUs;
        long diff2 = seekPoints.second.timeUs - timeUs;
        return diff1 < diff2 ? seekPoints.first.position : seekPoints.second.position;
    }

    /**
     * A read from the new position can ask for yet another seek, so this repeats until the
     * extractor returns something other than RESULT_SEEK.
     */
    private int advanceUntilSampleFound() throws IOException {
        int result = Extractor.RESULT_SEEK;
        while (result == Extractor.RESULT_SEEK) {
            dataSource = restartDataSource(dataSource, positionHolder.position);
            input = new DefaultExtractorInput(dataSource, positionHolder.position, dataSourceLength);
            result = extractor.read(input, positionHolder);
        }
        return result;
    }

    /**
     * Reopens the same DataSource object and returns it. The length returned by this open is
     * ignored, so dataSourceLength stays unchanged.
     */
    private DataSource restartDataSource(DataSource dataSource, long position) throws IOException {
        dataSource.close();
        dataSource.open(
                new DataSpec.Builder()
                        .setPosition(position)
                        .setUri(pathOrUri)
                        .build());
        return dataSource;
    }

    @Override
    public boolean advance() {
        try {
            // The result does not show whether the selected track got a new sample. End of input
            // and IOException both return false.
            int advanceResult = extractor.read(input, positionHolder);
            if(advanceResult == Extractor.RESULT_SEEK) {
                advanceResult = advanceUntilSampleFound();
            }
            return advanceResult == Extractor.RESULT_CONTINUE;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int readSampleData(ByteBuffer buffer, int offset) {
        // Requires a selected track. The bytes are copied from the start of the sample's own
        // array.
        ByteBufferTrackOutput trackOutput = getCurrentTrackOutput();
        ByteBuffer sampleData = trackOutput.sampleData;
        int trackDataSize = trackOutput.sampleMetadata.size;
        // offset indexes buffer, where the sample is written. The rewind leaves buffer readable from 0.
        ((Buffer) buffer).position(offset);
        // Example: offset 16 and a 400-byte sample fill buffer bytes 16 to 416. The buffer needs
        // at least offset plus size bytes, or put throws. The casts to Buffer call the base-class
        // methods, which avoids the covariant ByteBuffer overrides that newer JDKs add.
        buffer.put(sampleData.array(), 0, trackDataSize);
        ((Buffer) buffer).rewind();
        return trackDataSize;
    }

    @Override
    public int getSampleTrackIndex() {
        return trackIndex;
    }

    @Override
    public long getSampleTime() {
        // Reads the selected track's latest sample, and -1 means no sample has completed yet.
        Metadata metadata = getCurrentTrackOutput().sampleMetadata;
        if(metadata != null) {
            return metadata.timeUs;
        }
        return -1;
    }

    @Override
    public long getSampleSize() {
        Metadata metadata = getCurrentTrackOutput().sampleMetadata;
        if(metadata != null) {
            return metadata.size;
        }
        return -1;
    }

    @Override
    public int getSampleFlags() {
        Metadata metadata = getCurrentTrackOutput().sampleMetadata;
        if(metadata != null) {
            // Each known media3 flag bit (key frame, encrypted) maps on its own; other bits are dropped.
            return SampleFlagMapper.getSampleFlag(metadata.flags);
        }
        return -1;
    }

    @Override
    public long getTrackDuration(int index) {
        // The index is ignored; the duration found in setDataSource is returned for every track.
        return durationInUs;
    }

    @Override
    public boolean hasCacheReachedEndOfStream() {
        return false;
    }

    @Override
    public boolean tryToReset() {
        try {
            // Unlike setDataSource, this reads no sample after seeking to 0, so the sample getters
            // keep reporting the last sample until advance is called.
            restartDataSource(dataSource, 0);
            input = new DefaultExtractorInput(dataSource, 0, dataSourceLength);
            positionHolder.position = 0;
            extractor.seek(0, 0);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public long getCachedDuration() {
        return -1;
    }
}
