/*
 * Utilities for file paths and URI strings on Android. They sort a string into a document or tree
 * URI, a MediaStore URI, a file URI or a plain path, and read a name or size from DocumentFile, a
 * ContentResolver query or java.io.File. They also pull a directory path and file name out of a
 * document id, create a file along with its missing directories, and decide whether a document URI
 * lies inside a granted tree URI. Every function is stateless and takes all it needs as arguments.
 */
package com.obdatec.utility.file.fileutility

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import com.obdatec.utility.file.FileUtility
import java.io.File
import java.net.URLDecoder

const val PATH_SEPARATOR = "/"

/**
 * Creates the file inside baseDirectory, first building each directory named in relativePath when
 * splitting gives at least one name, and returns the file's absolute path whether it was created
 * or already existed.
 */
fun createFileAndRelativePathDirectories(baseDirectory: String, relativePath: String, name: String): String {
    val fileNames: Array<String> = FileUtility.getFileNames(relativePath, PATH_SEPARATOR)
    return if (fileNames.size > 0) {
        createDirectoriesIfNeededAndTheFile(baseDirectory, fileNames, name)
    } else {
        createFileInTheDirectoryIfNotExist(baseDirectory, name)
    }
}

/**
 * Retrieves the mime type from file name.
 */
fun getMimeTypeFromFileName(fileName: String): String {
    if (!fileName.contains(".")) {
        return ""
    }
    // Splits on every dot and keeps the last piece as the extension, so "song.v2.mp3" gives "mp3";
    // trailing empty pieces are dropped before indexing.
    val parts = fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val extension = parts[parts.size - 1]
    var mimeType: String? = MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(extension)
    // Opus gets special treatment: a missing mapping for "opus" is filled in, and any "audio/ogg"
    // result is also reported as "audio/opus", so ".ogg" names yield "audio/opus" too.
    if (null == mimeType && "opus" == extension) {
        mimeType = "audio/opus"
    }
    if ("audio/ogg" == mimeType) {
        mimeType = "audio/opus"
    }
    return mimeType ?: ""
}

/**
 * Only a string-level heuristic with no provider lookup: it needs the content scheme and an
 * authority ending in ".documents", and an unparsable string gives false.
 */
fun isLikelyDocumentFileUri(uriString: String): Boolean {
    val uri = runCatching { uriString.toUri() }.getOrNull() ?: return false
    return (
            uri.scheme == ContentResolver.SCHEME_CONTENT &&
                    uri.getAuthority()?.endsWith(".documents") == true
            )
}

/**
 * Accepts URIs the platform recognises as documents, plus any content URI with a path segment
 * exactly equal to "tree", so tree URIs pass without a provider check.
 */
fun isDocumentFileOrTreeUri(context: Context, uriString: String): Boolean {
    val uri = runCatching { uriString.toUri() }.getOrNull() ?: return false
    return uri.scheme == ContentResolver.SCHEME_CONTENT &&
            (DocumentsContract.isDocumentUri(context, uri) || uri.pathSegments.contains("tree"))
}

/**
 * Treats any content URI whose authority starts with "media" as MediaStore; a parse exception
 * gives false.
 */
fun String.isMediaStoreUri(): Boolean {
    val uri = try {
        this.toUri()
    } catch (error: Exception) {
        return false
    }
    return (
            uri.scheme == ContentResolver.SCHEME_CONTENT &&
                    uri.authority?.startsWith("media") == true
            )
}

/**
 * @return true if the string is a file uri.
 */
fun isFileUri(string: String): Boolean {
    val uri = runCatching { string.toUri() }.getOrNull() ?: return false

    return (uri.scheme == ContentResolver.SCHEME_FILE)
}

/**
 * @return the path of the file if it is a file uri, null otherwise.
 */
fun getFilePathFromUriString(string: String): String? {
    val uri = runCatching { string.toUri() }.getOrNull() ?: return null

    if (uri.scheme == ContentResolver.SCHEME_FILE) {
        return uri.path
    }
    return null
}

/**
 * Tries the single-document wrapper first and the tree wrapper second; the result is null when
 * neither yields a document.
 */
fun getFileNameFromDocumentUri(context: Context, uri: Uri): String? {
    val document: DocumentFile? = DocumentFile.fromSingleUri(context, uri)
        ?: DocumentFile.fromTreeUri(context, uri)
    return document?.name
}

fun getFileSizeFromDocumentUri(context: Context, uri: Uri): Long {
    val document: DocumentFile? = DocumentFile.fromSingleUri(context, uri)
        ?: DocumentFile.fromTreeUri(context, uri)
    // Gives 0 when no DocumentFile could be built, the same value as an empty file.
    return document?.length() ?: 0L
}

fun getFileNameFromMediaStoreUri(context: Context, uri: Uri): String? {
    // Projects only DISPLAY_NAME; a null cursor or an empty result gives null, and use closes the
    // cursor either way.
    val cursor = context.contentResolver.query(
        uri,
        arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
        null,
        null,
        null
    )
    return cursor?.use {
        if (it.moveToFirst()) {
            it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
        } else {
            null
        }
    }
}

fun getFileSizeFromMediaStoreUri(context: Context, uri: Uri): Long {
    val cursor = context.contentResolver.query(
        uri,
        arrayOf(MediaStore.MediaColumns.SIZE),
        null,
        null,
        null
    )
    // Stays 0 when the query returns no cursor or no rows.
    var size = 0L
    cursor?.use {
        if (it.moveToFirst()) {
            size = it.getLong(it.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE))
        }
    }
    return size
}

fun retrieveSizeFromFile(context: Context, filePathOrUri: String): Long {
    // The order of checks matters: document or tree URIs come first, then MediaStore URIs, and
    // anything else is read as a filesystem path, with a missing file reported as size 0.
    return when {
        isDocumentFileOrTreeUri(context, filePathOrUri) -> {
            val uri = filePathOrUri.toUri()
            val fileSizeFromUri = getFileSizeFromDocumentUri(context, uri)
            fileSizeFromUri
        }
        filePathOrUri.isMediaStoreUri() -> {
            val uri = filePathOrUri.toUri()
            val fileSizeFromUri = getFileSizeFromMediaStoreUri(context, uri)
            fileSizeFromUri
        }
        else -> {
            val file = File(filePathOrUri)
            return if (file.exists()) {
                file.length()
            } else {
                0L
            }
        }
    }
}

/**
 * Example: ".../document/primary%3ADownload%2Fsub%2Fa.txt" decodes to
 * "primary:Download/sub/a.txt"; the part after the first ':' is "Download/sub/a.txt" and the
 * directory part is "Download/sub". A plain path "/storage/emulated/0/a.txt" gives
 * "storage/emulated/0".
 */
fun deriveRelativePathFromDocumentUriOrFilePath(address: String): String? {
    // Case A: content://.../tree/<treeId>/document/<encodedDocId>
    var encodedDocumentId = address.substringAfter(delimiter = "/document/", missingDelimiterValue = "")
    if (encodedDocumentId.isNotEmpty()) {
        // URLDecoder also turns '+' into a space, and a malformed percent escape throws
        // IllegalArgumentException, which is not caught here.
        val docId = URLDecoder.decode(encodedDocumentId, "UTF-8")
        val docRel = docId.substringAfter(':', "")
        if (docRel.isNotEmpty()) {
            val derivedRelPath = docRel.substringBeforeLast('/', "")
            // A document at the volume root such as "primary:a.txt" has no '/', so this branch
            // yields nothing and a content URI ends up returning null.
            if (derivedRelPath.isNotEmpty()) return derivedRelPath
        }
    }
    // Case B: plain file path like /storage/... -> take dirs only (exclude filename)
    if (address.startsWith("/")) {
        val derivedRelPath = address.removePrefix("/").substringBeforeLast('/', "")
        if (derivedRelPath.isNotEmpty()) return derivedRelPath
    }
    return null
}

/**
 * Same parsing as the relative-path function, keeping the last segment instead: the example id
 * above gives "a.txt", and "/storage/emulated/0/a.txt" gives "a.txt".
 */
fun deriveFileNameFromDocumentUriOrFilePath(address: String): String? {
    // Case A: content://.../tree/<treeId>/document/<encodedDocId>
    var encodedDocumentId = address.substringAfter(delimiter = "/document/", missingDelimiterValue = "")
    if (encodedDocumentId.isNotEmpty()) {
        val docId = URLDecoder.decode(encodedDocumentId, "UTF-8")
        val docRel = docId.substringAfter(':', "")
        if (docRel.isNotEmpty()) {
            val fileName = docRel.substringAfterLast('/', "")
            if (fileName.isNotEmpty())
                return fileName
        }
    }

    if (address.startsWith("/")) {
        val fileName = address.removePrefix("/").substringAfterLast('/', "")
        if (fileName.isNotEmpty())
            return fileName
    }
    return null
}


private fun createDirectoriesIfNeededAndTheFile(
    baseDirectory: String,
    directoriesNames: Array<String>,
    fileName: String,
): String {
    var file = File(baseDirectory, directoriesNames[0])
    // mkdir makes only one level, so the loop walks the names in order, making the current
    // directory before stepping into the next. With ["a","b"], base/a is made, then base/a/b, and
    // the final iteration only creates.
    for (i in 1..directoriesNames.size) {
        if (!file.exists()) {
            file.mkdir()
        }
        if (i < directoriesNames.size) {
            file = File(file, directoriesNames[i])
        }
    }
    file = File(file, fileName)
    if (!file.exists()) {
        file.createNewFile()
    }
    return file.absolutePath
}

/**
 * An existing file is left untouched; the path is returned either way.
 */
private fun createFileInTheDirectoryIfNotExist(directoryPath: String, fileName: String): String {
    val file = File(directoryPath, fileName)
    if (!file.exists()) {
        file.createNewFile()
    }
    return file.absolutePath
}

fun isDocumentUnderTree(
    context: Context,
    treeUri: Uri,
    documentUri: Uri
): Boolean {
    // Gate: treeUri must be a tree URI (the platform check on API 24+, the compat check below
    // that), documentUri must be a document URI, and both must share one authority, otherwise
    // false.
    if (!if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) DocumentsContract.isTreeUri(
            treeUri
        ) else {treeUri.isTreeUriCompat()} || !DocumentsContract.isDocumentUri(
            context,
            documentUri
        ) || treeUri.authority != documentUri.authority
    ) return false

    // 1 - Check with Android helper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            // On API 26+ the provider reports the chain of document ids from its root to the
            // document; the document is inside when the tree's own id appears in that chain. Any
            // error falls through to the textual comparison.
            val path: DocumentsContract.Path? = DocumentsContract
                .findDocumentPath(context.contentResolver, documentUri)
            val treeId = DocumentsContract.getTreeDocumentId(treeUri)
            if (path != null) {
                val pathIds: List<String>? = path.path
                if (pathIds != null && pathIds.contains(treeId)) return true
            }
        } catch (_: Throwable) { }
    }

    // 2 - Fallback to document id prefix compare.
    val treeDocId = DocumentsContract.getTreeDocumentId(treeUri)
    val encodedDocId = DocumentsContract.getDocumentId(documentUri)
    // Ids are compared after dropping a leading "document/"; an identical id means the document is
    // the tree root itself.
    val treeId = treeDocId.removePrefix("document/")
    val documentId = encodedDocId.removePrefix("document/")
    if (documentId == treeId) return true

    val (treeVolume, treePath) = splitVolumeAndPath(treeId)
    val (volume, filePath) = splitVolumeAndPath(documentId)

    if (treeVolume != null && volume != null && treeVolume.equals(volume, ignoreCase = true)) {
        val treePathTrim = treePath?.trimEnd(*charArrayOf())
        val filePathTrim = filePath?.trimEnd(*charArrayOf())

        // An empty path means the tree is a whole volume, so any document on that volume is
        // inside.
        if (treePathTrim.isNullOrEmpty()) return true  // whole tree selected
        // The trailing '/' stops a sibling from matching: tree "Music" accepts "Music/a.mp3" but
        // not "Music2/a.mp3".
        if (filePathTrim != null && (filePathTrim == treePathTrim || filePathTrim.startsWith("$treePathTrim/"))) {
            return true
        }
    }
    // "raw:" ids hold absolute paths and are compared with the same equal-or-child rule.
    if (treeId.startsWith("raw:") && documentId.startsWith("raw:")) {
        val treeRaw = treeId.removePrefix("raw:").trimEnd(*charArrayOf())
        val fileRaw = documentId.removePrefix("raw:").trimEnd(*charArrayOf())
        if (fileRaw == treeRaw || fileRaw.startsWith("$treeRaw/")) return true
    }
    return false
}

fun Uri.isTreeUriCompat(): Boolean {
    // getTreeDocumentId throws for uris that are not tree uris.
    val docId = try {
        DocumentsContract.getTreeDocumentId(this)
    } catch (error: Exception) {
        null
    }
    return (
            this.scheme == ContentResolver.SCHEME_CONTENT &&
                    this.authority != null &&
                    docId != null
            )
}

private fun splitVolumeAndPath(docId: String): Pair<String?, String?> {
    // With limit 2 only the first ':' splits: "primary:a:b" gives ("primary", "a:b"), and an id
    // without ':' gives (id, null).
    val parts = docId.split(':', limit = 2)
    return when (parts.size) {
        1 -> parts[0] to null
        2 -> parts[0] to parts[1]
        else -> null to null
    }
}
