/*
 * Configures the codec given at construction with the track format read from a media extractor.
 * Only two extractor kinds are handled; for any other extractor, or a codec that is not an
 * AndroidMediaCodec, the call does nothing.
 */
package com.cymeza.customlibrary.mediacodec.android.model;

import android.media.MediaFormat;

import com.cymeza.customlibrary.mediacodec.android.model.codec.AndroidMediaCodec;
import com.cymeza.customlibrary.mediacodec.android.model.media3extractor.Media3MediaExtractor;
import com.cymeza.customlibrary.mediacodec.android.model.mediaextractor.AndroidMediaExtractor;
import com.cymeza.customlibrary.mediacodec.model.FromMediaExtractorMediaCodecConfigurator;
import com.cymeza.customlibrary.mediacodec.model.codec.MediaCodec;
import com.cymeza.customlibrary.mediacodec.model.exception.CodecException;
import com.cymeza.customlibrary.mediacodec.model.mediaextractor.MediaExtractor;

public class AndroidFromMediaExtractorMediaCodecConfigurator extends FromMediaExtractorMediaCodecConfigurator {

    public AndroidFromMediaExtractorMediaCodecConfigurator(MediaCodec mediaCodec) {
        super(mediaCodec);
    }

    @Override
    public void configureMediaCodecFromMediaExtractor(MediaExtractor mediaExtractor, int trackIndex) throws CodecException {
        MediaFormat mediaFormat = null;
        if (mediaExtractor instanceof AndroidMediaExtractor) {
            // The Android extractor is asked for the format of the given track index.
            mediaFormat = ((AndroidMediaExtractor) mediaExtractor).getAndroidLibraryMediaExtractor().getTrackFormat(trackIndex);
        } else if (mediaExtractor instanceof Media3MediaExtractor) {
            // This extractor kind returns its one format and does not use trackIndex.
            mediaFormat = ((Media3MediaExtractor) mediaExtractor).getTrackFormat();
        }
        // With no format found, configure is never called and no exception is raised here.
        if (mediaFormat != null && mediaCodec instanceof AndroidMediaCodec) {
            ((AndroidMediaCodec) mediaCodec).setMediaFormat(mediaFormat);
            mediaCodec.configure();
        }
    }
}
