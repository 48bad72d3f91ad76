/*
 * Writes media into a file under a directory tree that subclasses choose through
 * mainDirectoryPath, and hands it out as a stream, a file descriptor, a content URI or a path.
 * Each accessor first rejects any storage position other than acceptedStoragePosition. It then
 * resolves the target file lazily and caches it in file, and creates a ".nomedia" marker next to
 * it if withNoMediaFile asks for one. The file name is the display name, plus an extension taken
 * from the MIME type unless the name already carries a known one. A content URI needs both a
 * context and a non-empty FileProvider authority.
 */
package com.obdatec.dataaccess.android.model

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.NotSupportedException
import com.obdatec.dataaccess.model.OutputStreamProvider
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.utility.file.FileUtility
import com.obdatec.utility.file.fileutility.createFileAndRelativePathDirectories
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

abstract class FileOutputStreamProvider(
    override val streamType: StreamType,
    override val mediaData: MediaData,
    val fileProviderAuthority: String?,
    val context: Context?
) : OutputStreamProvider {

    /**
     * Set by createFileIfNeeded on the first accessor call and reused by all four accessors
     * afterwards, so the name and location are fixed once resolved.
     */
    private var file: File? = null
    /**
     * Non-null once the marker step has run, so the directory check happens at most once per
     * instance.
     */
    private var noMediaFile: File? = null
    // Holds the stream whose descriptor was last handed out, so the garbage collector does not close it in use.
    private var descriptorStream: FileOutputStream? = null

    override fun getOutputStream(storagePosition: StoragePosition): OutputStream {
        if (storagePosition != acceptedStoragePosition) throw NotSupportedException("This OutputStreamProvider can only write on private storage")

        createFileIfNeeded()
        createNoMediaFileIfNeeded()

        // A new stream is opened on each call; FileOutputStream without append truncates existing
        // content, and the caller owns and must close it.
        return FileOutputStream(file!!)
    }

    override fun getFileDescriptor(storagePosition: StoragePosition): FileDescriptor {
        if (storagePosition != acceptedStoragePosition) throw NotSupportedException("This OutputStreamProvider can only write on private storage")

        createFileIfNeeded()
        createNoMediaFileIfNeeded()

        // The stream handed out before is closed here instead of being left to the garbage collector.
        descriptorStream?.close()
        descriptorStream = FileOutputStream(file!!)
        // The returned descriptor stays valid only until the next getFileDescriptor call closes
        // its stream.
        return descriptorStream!!.fd
    }

    override fun getUri(storagePosition: StoragePosition): Uri {
        if (storagePosition != acceptedStoragePosition) throw NotSupportedException("This OutputStreamProvider can only write on private storage")

        createFileIfNeeded()
        createNoMediaFileIfNeeded()

        // A null context or a null or empty authority yields null here, which becomes
        // NotSupportedException.
        return file?.getUriIfFileProviderAuthorityNotEqualToNull()
            ?: throw NotSupportedException("Missing file provider")
    }

    private fun File.getUriIfFileProviderAuthorityNotEqualToNull(): Uri? {
        return if (this@FileOutputStreamProvider.context == null || this@FileOutputStreamProvider.fileProviderAuthority.isNullOrEmpty()) {
            null
        } else {
            // FileProvider throws if the file lies outside the paths configured for that
            // authority.
            FileProvider.getUriForFile(
                this@FileOutputStreamProvider.context!!,
                this@FileOutputStreamProvider.fileProviderAuthority,
                this
            )
        }
    }
    override fun getFilePath(storagePosition: StoragePosition): String {
        if (storagePosition != acceptedStoragePosition) throw NotSupportedException("This OutputStreamProvider can only write on private storage")

        createFileIfNeeded()
        createNoMediaFileIfNeeded()

        // createFileIfNeeded has just set file, so the absolute path of the resolved file is
        // returned.
        return file?.absolutePath ?: throw IOException()
    }

    private fun createFileIfNeeded() {
        if (file == null) {
            // The helper builds the missing directories of the relative path under the main
            // directory and returns the path of the created file; a null relative path places the
            // file directly in the main directory.
            file = File(
                createFileAndRelativePathDirectories(
                    baseDirectory = mainDirectoryPath,
                    relativePath = mediaData.relativePath ?: "",
                    name = getDisplayNameWithExtension()
                )
            )
        }
    }

    /**
     * Example: "photo" with MIME type "image/jpeg" has no known extension, so MimeTypeMap's "jpg"
     * is appended to give "photo.jpg". A name already ending in that raw text is kept. An unknown
     * MIME type keeps the name unchanged.
     */
    private fun getDisplayNameWithExtension(): String {
        return if (getFileExtensionIfAlreadyInDisplayName(mediaData) == null) {
            MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(mediaData.mimeType)
                ?.let { rawExtension ->
                    if (mediaData.displayName.endsWith(rawExtension)) {
                        mediaData.displayName
                    } else {
                        val formattedExtension = rawExtension.removePrefix(".")
                        "${mediaData.displayName}.$formattedExtension"
                    }
                } ?: mediaData.displayName

        } else {
            mediaData.displayName
        }
    }

    private fun getFileExtensionIfAlreadyInDisplayName(mediaData: MediaData): String? {
        // Yields non-null only when the name has an extension that MimeTypeMap recognises; the
        // caller uses only the null check.
        return FileUtility.getFileExtensionFromFullName(mediaData.displayName)?.let { extension ->
            if (MimeTypeMap.getSingleton().hasExtension(extension)) {
                mediaData.displayName
            } else {
                null
            }
        }
    }

    private fun createNoMediaFileIfNeeded() {
        // Runs only for subclasses that request the marker and only until noMediaFile is set.
        if (noMediaFile == null && withNoMediaFile) {
            val directoryPath = mainDirectoryPath
            val relativePath = mediaData.relativePath ?: ""
            val parentDirectory = getFileDirectory(directoryPath, relativePath)

            var noMediaFilePath = ""
            // An existing marker in the target directory is left in place; otherwise the
            // directories and the marker are created.
            if (!File(parentDirectory, NO_MEDIA_FILE_NAME).exists()) {
                noMediaFilePath = createFileAndRelativePathDirectories(
                    baseDirectory = directoryPath,
                    relativePath = relativePath,
                    name = NO_MEDIA_FILE_NAME
                )
            }
            noMediaFile = File(noMediaFilePath)
        }
    }

    private fun getFileDirectory(mainDirectoryPath: String, relativePath: String): File {
        // An empty relative path means the main directory itself.
        if (relativePath == "") return File(mainDirectoryPath)

        // Example: "a/b" split on "/" yields the nested directory File(File(main, "a"), "b").
        val fileNames = FileUtility.getFileNames(relativePath, "/")
        var file = File(mainDirectoryPath, fileNames[0])
        for (i in 1 until fileNames.size) {
            file = File(file, fileNames[i])
        }
        return file
    }

    /**
     * The only position the accessors accept; any other throws NotSupportedException.
     */
    protected abstract val acceptedStoragePosition : StoragePosition

    protected abstract val withNoMediaFile : Boolean

    /**
     * Read on every use, so a subclass getter is evaluated again on each file or marker
     * resolution.
     */
    abstract val mainDirectoryPath : String
}
