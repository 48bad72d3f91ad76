/*
 * Sets up file-based output for the PUBLIC_NO_MEDIA position on Android 10 and later and answers
 * true for withNoMediaFile. The root is the first non-null entry of the Context's
 * externalMediaDirs, resolved on every read of mainDirectoryPath. A null Context fails with a
 * NullPointerException at that point.
 */
package com.obdatec.dataaccess.android.model

import android.content.Context
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType
import java.io.File

class Android29PlusPublicNoMediaOutputStreamProvider(
    streamType: StreamType,
    mediaData: MediaData,
    fileProviderAuthority: String?,
    context: Context?
) : FileOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context) {
    override val mainDirectoryPath: String
        get() = context!!.externalMediaDirs!!.getNotNullFileOrThrowException().absolutePath

    //The null check will always pass, but the compiler doesn't recognise it.
    private fun Array<File?>.getNotNullFileOrThrowException(): File {
        if (isEmpty()) {
            throw Exception("Error while getting the media directory")
        }
        var isNotNullDirFinded = false
        var notNullDir: File? = null
        var i = 0
        while (!isNotNullDirFinded && i < size) {
            val element = get(i)
            if (element != null) {
                isNotNullDirFinded = true
                notNullDir = element
            }
            i++
        }
        // This is reached when every entry is null, for example when no external volume is
        // mounted; an empty array was already rejected above.
        if (!isNotNullDirFinded) {
            throw Exception("Error while getting the media directory")
        }
        return notNullDir!!
    }

    override val acceptedStoragePosition: StoragePosition = StoragePosition.PUBLIC_NO_MEDIA

    override val withNoMediaFile: Boolean
        get() = true
}
