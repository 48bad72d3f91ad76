/*
 * Builder for OutputStreamProvider whose setters return the factory for chaining;
 * getOutputStreamProvider may throw IOException.
 */
package com.obdatec.dataaccess.model

import java.io.IOException

interface OutputStreamProviderFactory {
    fun setMediaData(mediaData: MediaData): OutputStreamProviderFactory
    fun setStreamType(streamType: StreamType): OutputStreamProviderFactory

    @Throws(IOException::class)
    fun getOutputStreamProvider(): OutputStreamProvider
}
