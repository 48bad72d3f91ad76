/*
 * Retimes buffers from an upstream writer without touching their bytes. In info-only mode the
 * upstream fills the caller's buffer, then the timestamp filter rewrites
 * bufferInfo.presentationTimeUs.
 */
package com.obdatec.mediacodec.model.filters

import com.obdatec.mediacodec.model.codec.BufferFilter
import com.obdatec.mediacodec.model.codec.BufferWriter
import com.obdatec.mediacodec.model.codec.StreamObserver
import com.obdatec.mediacodec.model.codec.WithFilterBufferWriter

class TimeStretchedPresentationModifierFilterBufferWriter(
    override val upStreamBufferWriter: BufferWriter,
    getStretchingFactor: ((Double) -> Unit) -> Unit,
) : WithFilterBufferWriter() {
    override val bufferFilter: BufferFilter = TimeStretchedPresentationModifierBufferFilter(getStretchingFactor)

    /**
     * True makes the parent skip its copy-and-leftover path.
     */
    override val filterBufferInfoOnly: Boolean = true
    override fun setObserver(
        observer: StreamObserver
    ) = upStreamBufferWriter.setObserver(observer)
}
