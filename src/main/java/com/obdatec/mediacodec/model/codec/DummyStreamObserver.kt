/*
 * StreamObserver that ignores both progress updates and end-of-stream notices, for places where an
 * observer is required but nothing needs to react.
 */
package com.obdatec.mediacodec.model.codec

import com.obdatec.mediacodec.model.TotalNumberOfBytesProcessedGetter

class DummyStreamObserver : StreamObserver {
    override fun update(
        totalNumberOfBytesProcessedGetter: TotalNumberOfBytesProcessedGetter,
        bufferSize: Int,
        presentationTimeUs: Long
    ) = Unit

    override fun onEndOfStreamReached(
        totalNumberOfBytesProcessedGetter: TotalNumberOfBytesProcessedGetter,
        bufferSize: Int
    ) = Unit
}
