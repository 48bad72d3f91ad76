/*
 * Writes into the app's internal files directory, accepts only StoragePosition.PRIVATE and never
 * creates a ".nomedia" marker.
 */
package com.obdatec.dataaccess.android.model

import android.content.Context
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType

class PrivateOutputStreamProvider(
    streamType: StreamType,
    mediaData: MediaData,
    fileProviderAuthority: String?,
    context: Context?
) : FileOutputStreamProvider(streamType,mediaData,fileProviderAuthority,context){

    /**
     * Evaluated on each use; a null context makes any accessor throw once it resolves a file.
     */
    override val mainDirectoryPath: String
        get() = context?.filesDir?.absolutePath ?: throw Exception("Error while getting the media directory")

    override val acceptedStoragePosition: StoragePosition
        get() = StoragePosition.PRIVATE

    override val withNoMediaFile: Boolean
        get() = false
}
