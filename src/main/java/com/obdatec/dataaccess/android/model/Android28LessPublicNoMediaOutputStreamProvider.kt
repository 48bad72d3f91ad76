/*
 * Sets up file-based output in the root of shared external storage on devices older than Android
 * 10 for the PUBLIC_NO_MEDIA position. It differs from the PUBLIC file variant only in that
 * position and in answering true for withNoMediaFile.
 */
package com.obdatec.dataaccess.android.model

import android.content.Context
import android.os.Environment
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType

class Android28LessPublicNoMediaOutputStreamProvider(
    streamType: StreamType,
    mediaData: MediaData,
    fileProviderAuthority: String?,
    context: Context?
) : FileOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context) {
    override val mainDirectoryPath: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    override val acceptedStoragePosition: StoragePosition = StoragePosition.PUBLIC_NO_MEDIA

    override val withNoMediaFile: Boolean
        get() = true
}
