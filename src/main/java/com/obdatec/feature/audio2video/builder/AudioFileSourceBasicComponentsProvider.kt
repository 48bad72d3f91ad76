/*
 * Supplies the two parts needed to read an audio file: a media extractor and an audio decoder
 * codec.
 */
package com.obdatec.feature.audio2video.builder

import com.obdatec.mediacodec.model.codec.MediaCodec
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor

interface AudioFileSourceBasicComponentsProvider {
    fun getMediaExtractor(): MediaExtractor
    fun getAudioDecoderMediaCodec(): MediaCodec
}
