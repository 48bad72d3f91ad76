/*
 * Builder-style factory: the setters store the stream type and media data and return this for
 * chaining. Each getOutputStreamProvider call builds a new
 * AndroidVoiceRecorderOutputStreamProvider from the values held at that moment, so later setter
 * calls affect only providers made afterwards.
 */
package com.cymeza.opusplayer3.dataaccess

import android.content.Context
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.OutputStreamProvider
import com.obdatec.dataaccess.model.OutputStreamProviderFactory
import com.obdatec.dataaccess.model.StreamType
import java.io.IOException

class AndroidOutputStreamProviderFactory(
    private val context: Context,
    private val fileProviderAuthority: String
) : OutputStreamProviderFactory {
    /**
     * Defaults used when the matching setter is never called before getOutputStreamProvider.
     */
    private var streamType: StreamType = StreamType.AUDIO
    private var mediaData: MediaData = MediaData("", "")
    override fun setStreamType(streamType: StreamType): OutputStreamProviderFactory {
        this.streamType = streamType
        return this
    }

    override fun setMediaData(mediaData: MediaData): OutputStreamProviderFactory {
        this.mediaData = mediaData
        return this
    }

    @Throws(IOException::class)
    override fun getOutputStreamProvider(): OutputStreamProvider {
        // Any IOException from building the provider's delegates propagates to the caller here.
        return AndroidVoiceRecorderOutputStreamProvider(streamType = streamType, mediaData = mediaData, context = context, fileProviderAuthority = fileProviderAuthority)
    }
}
