/*
 * Adapts MediaStoreOutputStreamProvider to Android 10 and later by handing it the collection Uri
 * and the ContentValues produced by the Android 29+ helpers.
 */
package com.obdatec.dataaccess.android.model

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.annotation.RequiresApi
import com.obdatec.dataaccess.android.model.mediastore.getMediaUriForAndroid29Plus
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StreamType
import java.io.IOException

/**
 * Construction is limited to API 29+, and AndroidOutputStreamProvider honours this by checking
 * SDK_INT before creating it.
 */
@RequiresApi(Build.VERSION_CODES.Q)
internal class Android29PlusPublicOutputStreamProvider @Throws(IOException::class) constructor(
    streamType: StreamType,
    mediaData: MediaData,
    context: Context
) : MediaStoreOutputStreamProvider(streamType, mediaData, context) {
    override fun getMediaUri(streamType: StreamType): Uri = getMediaUriForAndroid29Plus(streamType)

    override fun getContentValues(mediaData: MediaData, streamType: StreamType): ContentValues =
        getContentValuesForAndroid29Plus(mediaData, streamType)
}
