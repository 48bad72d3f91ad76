/*
 * Sets up file-based output for public storage on devices older than Android 10. Files go under
 * the root of shared external storage, the provider declares PUBLIC as its accepted position, and
 * it answers false for withNoMediaFile.
 */
package com.obdatec.dataaccess.android.model

import android.content.Context
import android.os.Environment
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType

class Android28LessPublicFileOutputStreamProvider(
    streamType: StreamType,
    mediaData: MediaData,
    fileProviderAuthority: String?,
    context: Context?
) : FileOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context) {
    override val mainDirectoryPath: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    override val acceptedStoragePosition: StoragePosition = StoragePosition.PUBLIC

    override val withNoMediaFile: Boolean
        get() = false
}
