/*
 * Offers four ways to write one item at a chosen StoragePosition: as an OutputStream, a Uri, a
 * file path or a FileDescriptor. Each accessor declares IOException for Java callers, and
 * NotSupportedException for an implementation that cannot offer that form.
 */
package com.obdatec.dataaccess.model

import android.net.Uri
import java.io.FileDescriptor
import java.io.IOException
import java.io.OutputStream

/**
 * mediaData and streamType describe the item being written.
 */
interface OutputStreamProvider {
    val mediaData: MediaData
    val streamType: StreamType

    @Throws(IOException::class, NotSupportedException::class)
    fun getOutputStream(storagePosition: StoragePosition): OutputStream

    @Throws(IOException::class, NotSupportedException::class)
    fun getUri(storagePosition: StoragePosition): Uri

    @Throws(IOException::class, NotSupportedException::class)
    fun getFilePath(storagePosition: StoragePosition): String

    @Throws(IOException::class, NotSupportedException::class)
    fun getFileDescriptor(storagePosition: StoragePosition): FileDescriptor
}
