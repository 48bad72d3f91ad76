/*
 * Routes every output request to one of three delegates, chosen by StoragePosition: a
 * MediaStore-backed provider for PUBLIC, a file-based provider for PUBLIC_NO_MEDIA and
 * PrivateOutputStreamProvider for PRIVATE. The two public delegates are picked once, by the
 * running Android version, with API 29 as the cut-over. All three delegates are built eagerly in
 * the constructor. An IOException from creating any of them therefore surfaces here, even if that
 * position is never requested. Each delegate is passed the same position it was selected for.
 */
package com.obdatec.dataaccess.android.model

import android.content.Context
import android.net.Uri
import android.os.Build
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NotSupportedException
import com.obdatec.dataaccess.model.OutputStreamProvider
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType
import java.io.FileDescriptor
import java.io.IOException
import java.io.OutputStream

/**
 * Declared to throw IOException because the constructors of the MediaStore-backed delegates are
 * declared to throw it.
 */
internal class AndroidOutputStreamProvider @Throws(IOException::class) constructor(
    override val streamType: StreamType,
    override val mediaData: MediaData,
    val context: Context,
    val fileProviderAuthority: String?
) : OutputStreamProvider {

    val publicDelegate: OutputStreamProvider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        Android29PlusPublicOutputStreamProvider(streamType, mediaData, context)
    else
        Android28LessPublicOutputStreamProvider(streamType, mediaData, context)
    /**
     * Unlike the MediaStore delegate, the no-media and private delegates also receive
     * fileProviderAuthority, which may be null.
     */
    val publicNoMediaDelegate: OutputStreamProvider =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            Android29PlusPublicNoMediaOutputStreamProvider(
                streamType, mediaData, fileProviderAuthority, context
            )
        else
            Android28LessPublicNoMediaOutputStreamProvider(
                streamType, mediaData, fileProviderAuthority, context
            )
    val privateDelegate: OutputStreamProvider = PrivateOutputStreamProvider(
        streamType, mediaData, fileProviderAuthority, context
    )

    @Throws(IOException::class, NotSupportedException::class)
    override fun getOutputStream(storagePosition: StoragePosition): OutputStream {
        // The when has no else, so it must cover every StoragePosition value. Adding a value
        // therefore stops these four methods from compiling until the new value is routed.
        return when (storagePosition) {
            StoragePosition.PUBLIC -> publicDelegate.getOutputStream(storagePosition)
            StoragePosition.PRIVATE -> privateDelegate.getOutputStream(storagePosition)
            StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getOutputStream(storagePosition)
        }
    }

    @Throws(IOException::class, NotSupportedException::class)
    override fun getFileDescriptor(storagePosition: StoragePosition): FileDescriptor =
        when (storagePosition) {
            StoragePosition.PUBLIC -> publicDelegate.getFileDescriptor(storagePosition)
            StoragePosition.PRIVATE -> privateDelegate.getFileDescriptor(storagePosition)
            StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getFileDescriptor(
                storagePosition
            )
        }

    @Throws(IOException::class, NotSupportedException::class)
    override fun getUri(storagePosition: StoragePosition): Uri = when (storagePosition) {
        StoragePosition.PUBLIC -> publicDelegate.getUri(storagePosition)
        StoragePosition.PRIVATE -> privateDelegate.getUri(storagePosition)
        StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getUri(storagePosition)
    }

    @Throws(IOException::class, NotSupportedException::class)
    override fun getFilePath(storagePosition: StoragePosition): String = when (storagePosition) {
        StoragePosition.PUBLIC -> publicDelegate.getFilePath(storagePosition)
        StoragePosition.PRIVATE -> privateDelegate.getFilePath(storagePosition)
        StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getFilePath(storagePosition)
    }
}
