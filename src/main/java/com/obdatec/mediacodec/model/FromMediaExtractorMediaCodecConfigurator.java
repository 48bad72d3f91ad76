/*
 * Base for classes that set up the held MediaCodec from one track of a MediaExtractor; subclasses
 * implement the configure step and use the protected mediaCodec field.
 */
package com.obdatec.mediacodec.model;

import com.obdatec.mediacodec.model.codec.MediaCodec;
import com.obdatec.mediacodec.model.exception.CodecException;
import com.obdatec.mediacodec.model.mediaextractor.MediaExtractor;

public abstract class FromMediaExtractorMediaCodecConfigurator {
	protected com.obdatec.mediacodec.model.codec.MediaCodec mediaCodec;
	public FromMediaExtractorMediaCodecConfigurator(MediaCodec mediaCodec) {
		this.mediaCodec = mediaCodec;
	}
	
	public abstract void configureMediaCodecFromMediaExtractor(MediaExtractor mediaExtractor, int trackIndex) throws CodecException;
}
