/*
 * Contract for the recording parameters a screen needs: stream type and media data for the output,
 * the cover image sources and getBitmap to decode them, the output file descriptor, path and URI,
 * and the audio source with its file address and duration.
 */
package com.obdatec.feature.useroptions.android.model

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StreamType
import java.io.FileDescriptor
import java.io.IOException

internal interface ParametersProvider {
    val streamType : StreamType

    val mediaData : MediaData

    val withVideoTrack : Boolean

    val displayName : String?

    @Throws(IllegalArgumentException::class, IOException::class)
    fun getBitmap(context: Context?) : Bitmap?

    val imageResourceID : Int?

    val imageFilePath : String?

    val imageUri : String?

    val outputFileFileDescriptor : FileDescriptor?

    val outputFilePath : String?

    val outputFileUri : Uri?

    val audioSourceType : AudioSource

    val audioSourceFileAddress : String?

    val audioSourceFileDurationInMilliseconds : Int?
}
