/*
 * Adapts MediaStoreOutputStreamProvider to devices older than Android 10 by supplying the
 * collection Uri and the ContentValues built by the Android 28-and-below helpers. The MediaStore
 * handling sits in the base class, which calls these two overridden hooks.
 */
package com.obdatec.dataaccess.android.model

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.obdatec.dataaccess.android.model.mediastore.getMediaUriForAndroid28Less
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StreamType
import java.io.IOException

internal class Android28LessPublicOutputStreamProvider @Throws(IOException::class) constructor(
    streamType: StreamType,
    mediaData: MediaData,
    context: Context
) : MediaStoreOutputStreamProvider(streamType, mediaData, context) {
    override fun getMediaUri(streamType: StreamType): Uri = getMediaUriForAndroid28Less(streamType)

    /**
     * Unlike the Android 29+ variant, this override is declared to throw IOException when building
     * the values fails.
     */
    @Throws(IOException::class)
    override fun getContentValues(mediaData: MediaData, streamType: StreamType): ContentValues =
        getContentValuesForAndroid28Less(mediaData, streamType)
}
