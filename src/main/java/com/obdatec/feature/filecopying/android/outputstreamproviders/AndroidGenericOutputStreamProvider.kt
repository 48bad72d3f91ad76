/*
 * Opens an output stream for the copy of one input, with the destination chosen by the job
 * configuration. getOutputStream first builds the output name from the input address and the
 * optional template. It then dispatches on the destination kind to a filesystem directory, a
 * document tree or a media-store public folder. Each branch returns an OutputStreamWrapper pairing
 * the new stream with the created file's absolute path or URI string. No reference to the stream
 * is kept here.
 */
package com.obdatec.feature.filecopying.android.outputstreamproviders

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.documentfile.provider.DocumentFile
import com.obdatec.dataaccess.android.model.AndroidOutputStreamProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StoragePosition
import com.obdatec.feature.filecopying.android.FileCopyJobConfig
import com.obdatec.feature.filecopying.android.OutputDirKind
import com.obdatec.feature.filecopying.model.filescopier.OutputStreamWrapper
import com.obdatec.feature.filecopying.model.genericfilescopier.GenericOutputStreamProvider
import com.obdatec.feature.filecopying.model.genericfilescopier.StreamType
import com.obdatec.utility.file.FileUtility
import com.obdatec.utility.file.fileutility.deriveFileNameFromDocumentUriOrFilePath
import com.obdatec.utility.file.fileutility.getFileNameFromMediaStoreUri
import com.obdatec.utility.file.fileutility.getMimeTypeFromFileName
import com.obdatec.utility.file.fileutility.isMediaStoreUri
import com.obdatec.utility.file.fileutility.isTreeUriCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * fileProviderAuthority is only passed on to AndroidOutputStreamProvider for media-store output.
 */
class AndroidGenericOutputStreamProvider(
    private val context: Context,
    private val jobConfig: FileCopyJobConfig,
    private val fileProviderAuthority: String? = null
) : GenericOutputStreamProvider {

    @Throws(IOException::class)
    override fun getOutputStream(
        inputFilePathOrUri: String,
        streamType: StreamType
    ): OutputStreamWrapper? {

        val destDir = jobConfig.destDir
        val destKind = jobConfig.destKind

        // A null name means no usable name could be derived from the input; the method then
        // returns null without creating any output.
        val outputFileName = resolveOutputFileName(
            inputAddress = inputFilePathOrUri,
            template = jobConfig.filenameTemplate
        ) ?: return null

        return when (destKind) {

            OutputDirKind.FILE_DIRECTORY ->
                createFileSystemOutput(destDir, outputFileName)

            OutputDirKind.DOCUMENT_TREE_URI -> {
                // For this kind destDir holds a URI string rather than a filesystem path.
                val uri = Uri.parse(destDir)
                createDocumentTreeOutput(uri, outputFileName, streamType)
            }

            OutputDirKind.MEDIA_STORE_SUBFOLDER_RELATIVE_PATH ->
                createMediaStoreOutput(destDir, outputFileName, streamType)
        }
    }

    /**
     * Media-store URIs are asked for their display name first. Then the document-or-path helper is
     * tried, and finally File.name. An empty last segment aborts with null.
     */
    private fun resolveOutputFileName(
        inputAddress: String,
        template: String?
    ): String? {

        var base: String? =
            if (inputAddress.isMediaStoreUri())
                // runCatching turns a parse exception into null so the fallbacks below still run.
                runCatching { Uri.parse(inputAddress) }.getOrNull()?.let { getFileNameFromMediaStoreUri(context, it) }
            else null

        if (base == null) base = deriveFileNameFromDocumentUriOrFilePath(inputAddress)
        if (base == null) base = File(inputAddress).name.takeIf { it.isNotEmpty() } ?: return null

        if (template.isNullOrEmpty()) return base

        val nameWithoutExtension = FileUtility.getFileNameWithoutExtension(base!!)
        val extension = FileUtility.getFileExtensionFromFullName(base!!)

        // Only the exact, case-sensitive token {name} is replaced. For example, template
        // "{name}_copy" with nameWithoutExtension "song" gives "song_copy", while a template
        // lacking the token gives the same base for every input.
        val newBase = template.replace("{name}", nameWithoutExtension, ignoreCase = false)

        // When the base had an extension, the base and the templated name are handed to
        // passFileExtensionFromFileNameToAnother; otherwise the templated text is returned as is.
        return if (extension != null) FileUtility.passFileExtensionFromFileNameToAnother(base, newBase)
        else newBase
    }


    @Throws(IOException::class)
    private fun createFileSystemOutput(
        destBaseDir: String?,
        displayName: String
    ): OutputStreamWrapper {
        val dir = File(destBaseDir)

        if (!dir.exists() && !dir.mkdirs())
            throw IOException("Cannot create dest directory: $destBaseDir")

        val isExtensionNotNull = FileUtility.getFileExtensionFromFullName(displayName) != null

        // A same-named existing file is not opened. Instead getNextAvailableName is asked for
        // another name, starting from counter 1 and told whether the name has an extension.
        val finalName =
            if (File(dir, displayName).exists())
                FileUtility.getNextAvailableName(dir, displayName, 1, isExtensionNotNull)
            else displayName

        val outFile = File(dir, finalName)

        val stream = FileOutputStream(outFile)
        return OutputStreamWrapper(stream, outFile.absolutePath)
    }

    @Throws(IOException::class)
    private fun createMediaStoreOutput(
        subdir: String?,
        displayName: String,
        streamType: StreamType
    ): OutputStreamWrapper {

        // MediaData gets the display name, MIME type, relative path and current time, with its
        // three middle arguments passed as null.
        val relativePath = buildMediaStoreRelativePath(streamType, subdir)
        val mimeType = getMimeTypeFromFileName(displayName)

        val mediaData = MediaData(
            displayName,
            mimeType,
            relativePath,
            null,
            null,
            null,
            System.currentTimeMillis()
        )

        val dataAccessStreamType = streamType.mapStreamType()

        val provider = AndroidOutputStreamProvider(
            dataAccessStreamType,
            mediaData,
            context,
            fileProviderAuthority
        )

        // Both the stream and the URI are requested for the public storage position, and the URI
        // string becomes the wrapper's address.
        val outStream = provider.getOutputStream(StoragePosition.PUBLIC)
        val uri = provider.getUri(StoragePosition.PUBLIC)

        return OutputStreamWrapper(outStream, uri.toString())
    }

    /**
     * Builds a MediaStore relative path ending in a slash, trimming slashes from subDir. For
     * example, AUDIO with "/backups/" gives "Music/backups/", while a null or slash-only subDir
     * gives "Music/".
     */
    private fun buildMediaStoreRelativePath(
        streamType: StreamType,
        subDir: String?
    ): String {

        val clean = subDir?.trim('/').orEmpty()

        // Public media folder matching the stream type
        val base = when (streamType) {
            StreamType.AUDIO -> Environment.DIRECTORY_MUSIC
            StreamType.VIDEO -> Environment.DIRECTORY_MOVIES
            StreamType.IMAGE -> Environment.DIRECTORY_PICTURES
            StreamType.UNDEFINED -> Environment.DIRECTORY_DOWNLOADS
        }

        return if (clean.isEmpty()) "$base/" else "$base/$clean/"
    }

    @Throws(IOException::class)
    private fun createDocumentTreeOutput(
        treeOrDocUri: Uri,
        displayName: String,
        streamType: StreamType
    ): OutputStreamWrapper {

        // An empty MIME type is replaced by application/octet-stream when the file is created
        // below.
        val mimeType = getMimeTypeFromFileName(displayName)

        // Tree URIs are opened as a tree DocumentFile, and any other URI is wrapped as a single
        // document.
        val dir: DocumentFile? =
            if (treeOrDocUri.isTreeUriCompat())
                DocumentFile.fromTreeUri(context, treeOrDocUri)
            else
                DocumentFile.fromSingleUri(context, treeOrDocUri)

        val root = dir ?: throw IOException("Invalid tree/document uri: $treeOrDocUri")

        val file = root.createFile(
            mimeType.ifEmpty { "application/octet-stream" },
            displayName
        ) ?: throw IOException("Unable to create document file for $displayName under $treeOrDocUri")

        val stream = context.contentResolver.openOutputStream(file.uri)
            ?: throw IOException("Unable to open output stream for ${file.uri}")

        return OutputStreamWrapper(stream, file.uri.toString())
    }

    /**
     * Maps this module's StreamType one-to-one onto the data-access StreamType of the same name.
     */
    private fun StreamType.mapStreamType(): com.obdatec.dataaccess.model.StreamType =
        when (this) {
            StreamType.AUDIO -> com.obdatec.dataaccess.model.StreamType.AUDIO
            StreamType.VIDEO -> com.obdatec.dataaccess.model.StreamType.VIDEO
            StreamType.IMAGE -> com.obdatec.dataaccess.model.StreamType.IMAGE
            StreamType.UNDEFINED -> com.obdatec.dataaccess.model.StreamType.UNDEFINED
        }

}
