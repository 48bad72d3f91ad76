/*
 * Routes each output request to one of three delegates chosen by StoragePosition: public,
 * public-no-media or private. All three delegates are built eagerly in the constructor, with the
 * two public ones picked by Android version, so an IOException from building any of them surfaces
 * at construction. getOutputStream, getFileDescriptor, getUri and getFilePath each pass the same
 * position on to the chosen delegate. getMainDirectory reads a directory path only when that
 * delegate is a FileOutputStreamProvider.
 */
package com.cymeza.opusplayer3.dataaccess

import android.content.Context
import android.net.Uri
import android.os.Build
import com.obdatec.dataaccess.android.model.Android28LessPublicFileOutputStreamProvider
import com.obdatec.dataaccess.android.model.Android28LessPublicNoMediaOutputStreamProvider
import com.obdatec.dataaccess.android.model.Android29PlusPublicNoMediaOutputStreamProvider
import com.obdatec.dataaccess.android.model.Android29PlusPublicOutputStreamProvider
import com.obdatec.dataaccess.android.model.FileOutputStreamProvider
import com.obdatec.dataaccess.android.model.PrivateOutputStreamProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NotSupportedException
import com.obdatec.dataaccess.model.OutputStreamProvider
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType
import java.io.FileDescriptor
import java.io.IOException
import java.io.OutputStream

class AndroidVoiceRecorderOutputStreamProvider @Throws(IOException::class) constructor(
    override val streamType: StreamType,
    override val mediaData: MediaData,
    val context: Context,
    val fileProviderAuthority: String?
): OutputStreamProvider {

    /**
     * Build.VERSION_CODES.Q is API 29. From 29 up, the public delegate is the Android29Plus
     * variant, which is not given fileProviderAuthority; on 28 or lower, the Android28Less variant
     * receives it.
     */
    val publicDelegate: OutputStreamProvider = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Android29PlusPublicOutputStreamProvider(streamType, mediaData, context)
    } else {
        Android28LessPublicFileOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context)
    }
    /**
     * Same API 29 split as the public delegate, but here both variants receive
     * fileProviderAuthority.
     */
    val publicNoMediaDelegate: OutputStreamProvider = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        Android29PlusPublicNoMediaOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context)
    } else {
        Android28LessPublicNoMediaOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context)
    }
    /**
     * Private storage uses one class on every API level.
     */
    val privateDelegate: OutputStreamProvider = PrivateOutputStreamProvider(streamType, mediaData, fileProviderAuthority, context)

    /**
     * Returns the mainDirectoryPath of the delegate for the given position only when that delegate
     * is a FileOutputStreamProvider. Otherwise the as? cast yields null, let is skipped, and the
     * initial empty value is returned.
     */
    fun getMainDirectory(storagePosition: StoragePosition): String {
        var mainDirectory = ""
        when(storagePosition) {
            StoragePosition.PUBLIC -> {
                (publicDelegate as? FileOutputStreamProvider)?.let { mainDirectory = it.mainDirectoryPath }
            }
            StoragePosition.PRIVATE -> {
                (privateDelegate as? FileOutputStreamProvider)?.let { mainDirectory = it.mainDirectoryPath }
            }
            StoragePosition.PUBLIC_NO_MEDIA -> {
                (publicNoMediaDelegate as? FileOutputStreamProvider)?.let { mainDirectory = it.mainDirectoryPath }
            }
        }
        return mainDirectory
    }

    @Throws(IOException::class, NotSupportedException::class)
    override fun getOutputStream(storagePosition: StoragePosition): OutputStream {
        // The when has no else, so a new StoragePosition value will not compile until it is
        // routed. For example, PRIVATE goes to privateDelegate on every API level, and exceptions
        // from the delegate propagate unchanged.
        return when(storagePosition) {
            StoragePosition.PUBLIC -> publicDelegate.getOutputStream(StoragePosition.PUBLIC)
            StoragePosition.PRIVATE -> privateDelegate.getOutputStream(StoragePosition.PRIVATE)
            StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getOutputStream(StoragePosition.PUBLIC_NO_MEDIA)
        }
    }

    /**
     * Same routing as getOutputStream, applied to file descriptors; getUri and getFilePath below
     * follow the identical pattern.
     */
    @Throws(IOException::class, NotSupportedException::class)
    override fun getFileDescriptor(storagePosition: StoragePosition): FileDescriptor {
        return when(storagePosition) {
            StoragePosition.PUBLIC -> publicDelegate.getFileDescriptor(StoragePosition.PUBLIC)
            StoragePosition.PRIVATE -> privateDelegate.getFileDescriptor(StoragePosition.PRIVATE)
            StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getFileDescriptor(
                StoragePosition.PUBLIC_NO_MEDIA)
        }
    }

    @Throws(IOException::class, NotSupportedException::class)
    override fun getUri(storagePosition: StoragePosition): Uri {
        return when(storagePosition) {
            StoragePosition.PUBLIC -> publicDelegate.getUri(StoragePosition.PUBLIC)
            StoragePosition.PRIVATE -> privateDelegate.getUri(StoragePosition.PRIVATE)
            StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getUri(StoragePosition.PUBLIC_NO_MEDIA)
        }
    }

    @Throws(IOException::class, NotSupportedException::class)
    override fun getFilePath(storagePosition: StoragePosition): String {
        return when(storagePosition) {
            StoragePosition.PUBLIC -> publicDelegate.getFilePath(StoragePosition.PUBLIC)
            StoragePosition.PRIVATE -> privateDelegate.getFilePath(StoragePosition.PRIVATE)
            StoragePosition.PUBLIC_NO_MEDIA -> publicNoMediaDelegate.getFilePath(
                StoragePosition.PUBLIC_NO_MEDIA)
        }
    }
}
