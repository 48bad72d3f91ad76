package com.obdatec.utility.android.intent

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.ComponentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

/**
 * ImageImporter
 *
 * Helper that:
 * - Launches an image picker for a single image
 * - Imports the selected image into the app's internal storage under a folder
 * - Returns the absolute internal file path of the imported image
 * - Lists imported images (absolute paths)
 * - Deletes imported images (by path or all)
 *
 * Notes:
 * - Always imports into internal storage.
 * - The folder used is `<filesDir>/<subDirName>` (default: "imported_media").
 */
class ImageImporter(
    private val context: Context,
    componentActivity: ComponentActivity,
    private val subDirName: String = "imported_media",
    private val onlyImages: Boolean = true,
) {
    // Picker configured with a no-op callback
    private val picker: ImagePathPicker = ImagePathPicker(
        componentActivity,
        ImagePathPicker.PathType.URI
    ) { /* no-op */ }.apply {
        pickOnlyImage(onlyImages)
    }

    // Internal listener to forward URI selections back to the awaiting coroutine
    @Volatile private var onUriPicked: ((String) -> Unit)? = null

    /**
     * The callback reads onUriPicked when a result arrives, so it reaches whichever call is
     * currently waiting.
     */
    private val forwardingPicker: ImagePathPicker = ImagePathPicker(
        componentActivity,
        ImagePathPicker.PathType.URI
    ) { uri -> onUriPicked?.invoke(uri) }.apply { pickOnlyImage(onlyImages) }

    data class Result(val internalPath: String)

    /**
     * Launch the picker for exactly one image and import it to internal storage.
     * Returns the absolute internal path once the copy completes.
     * Returns null if no URI is picked or the picked content cannot be opened.
     *
     * @param keepSameName Try to preserve the picked file's display name (sanitized, deduplicated).
     */
    suspend fun pickAndImport(keepSameName: Boolean = false): Result? = withContext(Dispatchers.IO) {
        val pickedUri = suspendPickUri() ?: return@withContext null
        val uri = Uri.parse(pickedUri)

        val dir = File(context.filesDir, subDirName).apply { mkdirs() }
        val displayName = getDisplayName(uri)
        /**
         * The extension comes from the display name when it has one. For example, "IMG.JPEG" gives
         * "jpeg". Otherwise the MIME type is used, then "jpg".
         */
        var ext = displayName?.substringAfterLast('.', "")?.takeIf { it.isNotBlank() }?.lowercase(Locale.US)
        val mime = runCatching { context.contentResolver.getType(uri) }.getOrNull()
        val mimeExt = mime?.let { mimeToExtension(it) }
        if (ext == null) {
            ext = mimeExt ?: "jpg"
        }
        /**
         * With keepSameName and a display name, the sanitized name keeps its own extension, and
         * ext is not appended.
         */
        val desiredName = if (keepSameName) sanitizeFileName(displayName ?: "import_${System.currentTimeMillis()}.$ext") else "import_${System.currentTimeMillis()}.$ext"
        val destFile = createNonConflictingFile(dir, desiredName)

        /**
         * A null stream means nothing is written and null is returned.
         */
        runCatching { context.contentResolver.openInputStream(uri) }.getOrNull()?.use { input ->
            FileOutputStream(destFile).use { output ->
                input.copyTo(output)
                output.flush()
            }
        } ?: return@withContext null

        // Update lastModified to now for predictable ordering
        runCatching { destFile.setLastModified(System.currentTimeMillis()) }

        val result = Result(internalPath = destFile.absolutePath)
        result
    }

    /** List full internal image paths in the import folder sorted by lastModified ascending. */
    fun listImportedPaths(): List<String> {
        val dir = File(context.filesDir, subDirName)
        if (!dir.exists()) return emptyList()
        // Subfolders are excluded. A null listing, meaning the path is not a folder or cannot be
        // read, gives an empty list.
        return dir.listFiles()?.filter { it.isFile }?.sortedBy { it.lastModified() }?.map { it.absolutePath } ?: emptyList()
    }

    /**
     * Delete a previously imported image by absolute path.
     * Only deletes files contained within the import folder.
     * @return true if deleted, false otherwise.
     */
    fun deleteImportedPath(path: String): Boolean {
        val dir = File(context.filesDir, subDirName)
        val target = File(path)
        return runCatching {
            val canDir = dir.canonicalFile
            val canTarget = target.canonicalFile
            // The separator is appended so a sibling folder whose name merely starts with the
            // import folder's name does not match, and the folder itself is never deleted.
            // Canonical paths resolve ".." and symlinks before the check.
            if (!canTarget.path.startsWith(canDir.path + File.separator)) return false
            canTarget.delete()
        }.getOrElse { false }
    }

    /** Delete all imported images. Returns count of deleted files. */
    fun deleteAllImported(): Int {
        val dir = File(context.filesDir, subDirName)
        if (!dir.exists()) return 0
        var count = 0
        // Only top-level files are counted, and failed deletions are not included in the count.
        dir.listFiles()?.forEach { f ->
            if (f.isFile && runCatching { f.delete() }.getOrDefault(false)) {
                count++
            }
        }
        return count
    }

    // --- Internal helpers ---

    private suspend fun suspendPickUri(): String? = suspendCancellableCoroutine { cont ->
        onUriPicked = { uri ->
            if (cont.isActive) cont.resume(uri)
        }
        // If launching throws, the listener is cleared and the caller gets null. Cancellation is
        // rethrown instead.
        try {
            forwardingPicker.pickImagePath()
        } catch (e: Throwable) {
            onUriPicked = null
            if (e is CancellationException) throw e
            if (cont.isActive) cont.resume(null)
        }
        // Clearing the listener on cancellation means a late pick cannot resume a finished
        // coroutine.
        cont.invokeOnCancellation { onUriPicked = null }
    }

    private fun getDisplayName(uri: Uri): String? {
        val projection = arrayOf(OpenableColumns.DISPLAY_NAME)
        var name: String? = null
        // Any query failure leaves the name null.
        runCatching {
            context.contentResolver.query(uri, projection, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    val idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx >= 0) name = c.getString(idx)
                }
            }
        }
        return name
    }

    private fun guessNameFromMime(uri: Uri): String? {
        val mime = runCatching { context.contentResolver.getType(uri) }.getOrNull() ?: return null
        val ext = mimeToExtension(mime)
        return if (ext != null) "import_${System.currentTimeMillis()}.$ext" else "import_${System.currentTimeMillis()}"
    }

    /**
     * Matching is case-insensitive. Unknown types give null.
     */
    private fun mimeToExtension(mime: String): String? = when (mime.lowercase(Locale.US)) {
        "image/jpeg", "image/jpg" -> "jpg"
        "image/png" -> "png"
        "image/webp" -> "webp"
        "image/gif" -> "gif"
        "image/bmp" -> "bmp"
        "image/heic" -> "heic"
        "image/heif" -> "heif"
        "image/tiff" -> "tiff"
        else -> null
    }

    private fun sanitizeFileName(name: String): String {
        val invalid = "\\/:*?\"<>|"
        // Each reserved character becomes '_', so "a/b:c.jpg" becomes "a_b_c.jpg".
        val sanitized = name.map { ch -> if (ch in invalid) '_' else ch }.joinToString("")
        val trimmed = sanitized.trim()
        // A blank result falls back to a timestamped name with no extension.
        return if (trimmed.isBlank()) "import_${System.currentTimeMillis()}" else trimmed
    }

    private fun createNonConflictingFile(dir: File, desiredName: String): File {
        val dotIndex = desiredName.lastIndexOf('.')
        // A dot at index 0 or at the end does not count as an extension. For example, ".jpg" and
        // "photo." are both kept whole, while "photo.png" splits into "photo" and ".png".
        val hasExt = dotIndex in 1 until desiredName.length - 1
        val base = if (hasExt) desiredName.substring(0, dotIndex) else desiredName
        val ext = if (hasExt) desiredName.substring(dotIndex) else ""

        var candidate = File(dir, base + ext)
        var counter = 1
        // Collisions get numbered suffixes. A second "photo.png" becomes "photo (1).png", and a
        // third becomes "photo (2).png".
        while (candidate.exists()) {
            candidate = File(dir, base + " (${counter})" + ext)
            counter++
        }
        return candidate
    }
}
