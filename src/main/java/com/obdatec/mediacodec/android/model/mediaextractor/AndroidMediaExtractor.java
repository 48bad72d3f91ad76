package com.obdatec.mediacodec.android.model.mediaextractor;

import android.media.MediaFormat;

import com.obdatec.mediacodec.model.FromMediaExtractorMediaCodecConfigurator;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.mediaextractor.DrmInitData;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

/**
 * MediaExtractor backed by android.media.MediaExtractor.
 */
public class AndroidMediaExtractor implements MediaExtractor {

    private final android.media.MediaExtractor androidLibraryMediaExtractor;

    public AndroidMediaExtractor(android.media.MediaExtractor androidLibraryMediaExtractor) {
        this.androidLibraryMediaExtractor = androidLibraryMediaExtractor;
    }

    public android.media.MediaExtractor getAndroidLibraryMediaExtractor() {
        return androidLibraryMediaExtractor;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        androidLibraryMediaExtractor.setDataSource(path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        androidLibraryMediaExtractor.setDataSource(fd);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        androidLibraryMediaExtractor.setDataSource(fd, offset, length);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        androidLibraryMediaExtractor.setDataSource(path, headers);
    }

    @Override
    public void release() {
        androidLibraryMediaExtractor.release();
    }

    @Override
    public int getTrackCount() {
        return androidLibraryMediaExtractor.getTrackCount();
    }

    @Override
    public void selectTrack(int index) {
        androidLibraryMediaExtractor.selectTrack(index);
    }

    @Override
    public void unselectTrack(int index) {
        androidLibraryMediaExtractor.unselectTrack(index);
    }

    @Override
    public boolean advance() {
        return androidLibraryMediaExtractor.advance();
    }

    @Override
    public int readSampleData(ByteBuffer byteBuffer, int offset) {
        return androidLibraryMediaExtractor.readSampleData(byteBuffer, offset);
    }

    @Override
    public DrmInitData getDrmInitData() {
        final android.media.DrmInitData drmInitData = androidLibraryMediaExtractor.getDrmInitData();
        if (drmInitData == null) {
            return null;
        }
        return new DrmInitData() {
            @Override
            public SchemeInitData get(UUID schemeUuid) {
                android.media.DrmInitData.SchemeInitData data = drmInitData.get(schemeUuid);
                return data == null ? null : new SchemeInitData(data.mimeType, data.data);
            }
        };
    }

    @Override
    public Map<UUID, byte[]> getPsshInfo() {
        return androidLibraryMediaExtractor.getPsshInfo();
    }

    @Override
    public long getCachedDuration() {
        return androidLibraryMediaExtractor.getCachedDuration();
    }

    @Override
    public boolean hasCacheReachedEndOfStream() {
        return androidLibraryMediaExtractor.hasCacheReachedEndOfStream();
    }

    @Override
    public int getSampleFlags() {
        return androidLibraryMediaExtractor.getSampleFlags();
    }

    @Override
    public long getSampleSize() {
        return androidLibraryMediaExtractor.getSampleSize();
    }

    @Override
    public long getSampleTime() {
        return androidLibraryMediaExtractor.getSampleTime();
    }

    @Override
    public int getSampleTrackIndex() {
        return androidLibraryMediaExtractor.getSampleTrackIndex();
    }

    @Override
    public void seekTo(long timeUs, int seekMode) {
        androidLibraryMediaExtractor.seekTo(timeUs, seekMode);
    }

    @Override
    public void configureMediaCodecForTrack(int trackNumber, FromMediaExtractorMediaCodecConfigurator configurator) throws CodecException {
        configurator.configureMediaCodecFromMediaExtractor(this, trackNumber);
    }

    @Override
    public boolean tryToReset() {
        androidLibraryMediaExtractor.seekTo(0, SEEK_TO_PREVIOUS_SYNC);
        return true;
    }

    @Override
    public long getTrackDuration(int trackNumber) {
        return androidLibraryMediaExtractor.getTrackFormat(trackNumber).getLong(MediaFormat.KEY_DURATION);
    }
}
