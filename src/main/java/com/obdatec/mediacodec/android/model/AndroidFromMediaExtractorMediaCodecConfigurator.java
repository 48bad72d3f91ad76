/*
 * Configures a codec from the format of an extractor's track. The format is read from either the
 * platform extractor or the Media3 extractor and handed to the platform codec wrapper before
 * configure is called.
 */
package com.obdatec.mediacodec.android.model;

import android.media.MediaFormat;

import com.obdatec.mediacodec.android.model.codec.AndroidMediaCodec;
import com.obdatec.mediacodec.android.model.media3extractor.Media3MediaExtractor;
import com.obdatec.mediacodec.android.model.mediaextractor.AndroidMediaExtractor;
import com.obdatec.mediacodec.model.FromMediaExtractorMediaCodecConfigurator;
import com.obdatec.mediacodec.model.codec.MediaCodec;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;

public class AndroidFromMediaExtractorMediaCodecConfigurator extends FromMediaExtractorMediaCodecConfigurator {
    public AndroidFromMediaExtractorMediaCodecConfigurator(MediaCodec mediaCodec) {
        super(mediaCodec);
    }

    @Override
    public void configureMediaCodecFromMediaExtractor(MediaExtractor mediaExtractor, int trackNumber) throws CodecException {
        MediaFormat mediaFormat = null;
        if(mediaExtractor instanceof AndroidMediaExtractor) {
            mediaFormat = ((AndroidMediaExtractor)mediaExtractor).getAndroidLibraryMediaExtractor().getTrackFormat(trackNumber);
        } else if (mediaExtractor instanceof Media3MediaExtractor) {
            // The Media3 extractor supplies its format without using the track number.
            mediaFormat = ((Media3MediaExtractor)mediaExtractor).getTrackFormat();
        }
        // With any other extractor or codec type, nothing is configured and no exception is
        // raised.
        if (mediaFormat != null && mediaCodec instanceof AndroidMediaCodec) {
            ((AndroidMediaCodec)mediaCodec).setMediaFormat(mediaFormat);
            mediaCodec.configure();
        }
    }
}
