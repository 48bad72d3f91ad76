/*
 * Bundles the codec input and output extractors, the buffer writer and the muxer that
 * MediaMuxerConfigurator drives.
 */
package com.obdatec.mediacodec.model.mediamuxer

import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.InputBufferExtractor
import com.obdatec.mediacodec.model.codec.OutputBufferExtractor

data class MediaMuxerConfiguratorComponents(
    val inputBufferExtractor: InputBufferExtractor,
    val outputBufferExtractor: OutputBufferExtractor,
    val bufferWriter: BufferWriter,
    val mediaMuxer: MediaMuxer
)
