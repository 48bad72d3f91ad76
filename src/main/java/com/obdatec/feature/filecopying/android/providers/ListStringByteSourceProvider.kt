package com.obdatec.feature.filecopying.android.providers

import android.content.Context
import android.net.Uri
import com.obdatec.feature.filecopying.android.bytesources.DocumentUriByteSource
import com.obdatec.feature.filecopying.android.bytesources.FileByteSource
import com.obdatec.feature.filecopying.android.bytesources.MediaStoreUriByteSource
import com.obdatec.feature.filecopying.model.ByteSource
import com.obdatec.feature.filecopying.model.genericfilescopier.ByteSourceProvider
import com.obdatec.feature.filecopying.model.genericfilescopier.StreamType
import com.obdatec.utility.file.fileutility.getFilePathFromUriString
import com.obdatec.utility.file.fileutility.isDocumentFileOrTreeUri
import com.obdatec.utility.file.fileutility.isFileUri
import com.obdatec.utility.file.fileutility.isMediaStoreUri
import com.obdatec.utility.file.fileutility.retrieveSizeFromFile
import java.io.File
import java.io.FileNotFoundException

class ListStringByteSourceProvider(
    private val context: Context,
    private val sourceList: List<String>
) : ByteSourceProvider {

    /**
     * Starts at -1 so that the pre-increment in moveToNextValidSource reaches index 0 first.
     */
    private var currentIndex: Int = -1
    private var currentByteSource: ByteSource? = null
    private var currentPath: String? = null

    /**
     * Declared after the state fields and before init, so the sum is computed before any source is
     * built; entries that are later skipped still add their size.
     */
    private val totalBytes: Long = calculateTotalBytes()

    init {
        // Positions on the first buildable entry, so currentByteSource() and
        // currentByteSourceStringOrUri() succeed without a prior nextByteSource() call.
        moveToNextValidSource()
    }

    // --- ByteSourceProvider ---

    override fun nextByteSource(): ByteSource? =
        if (moveToNextValidSource()) currentByteSource else null

    override fun currentByteSource(): ByteSource =
        currentByteSource ?: throw IllegalStateException("No current ByteSource available. Call nextByteSource() first.")

    override fun currentByteSourceStringOrUri(): String =
        currentPath ?: throw IllegalStateException("No current source string or URI. Call nextByteSource() first.")

    /**
     * Counts every input string, including those that moveToNextValidSource skips.
     */
    override fun totalNumberOfByteSources(): Int = sourceList.size

    override fun getTotalNumberOfBytesToCopy(): Long = totalBytes

    // --- Helpers ---
    private fun moveToNextValidSource(): Boolean {
        // Resumes after the current index. Example: for [bad, a.txt], init gets null at 0 and
        // stops at 1; the next call raises the index to 2, the loop ends, the state is cleared and
        // it returns false.
        while (++currentIndex < sourceList.size) {
            val s = sourceList[currentIndex]
            val source = buildByteSourceOrNull(s)
            if (source != null) {
                currentByteSource = source
                currentPath = s
                return true
            }
        }
        // Clearing both fields on exhaustion makes the current accessors throw instead of
        // returning the last source.
        currentByteSource = null
        currentPath = null
        return false
    }

    /**
     * Builds a source for one input string/URI. Any failure returns null.
     */
    private fun buildByteSourceOrNull(address: String): ByteSource? {
        // Catching Throwable turns any exception from the checks, the parsing or the constructors
        // into a skip of this entry.
        return try {
            when {
                // Document or tree URI
                isDocumentFileOrTreeUri(context, address) -> {
                    val uri = Uri.parse(address)
                    val type = inferStreamType(uri)
                    DocumentUriByteSource(context, uri, type)
                }

                // MediaStore URI
                address.isMediaStoreUri() -> {
                    val uri = Uri.parse(address)
                    MediaStoreUriByteSource.create(context, uri)
                }

                // Plain file:// URI -> convert to path
                isFileUri(address) -> {
                    val path = getFilePathFromUriString(address) ?: return null
                    fileByteSourceOrNull(path)
                }

                // Raw filesystem path
                else -> fileByteSourceOrNull(address)
            }
        } catch (_: Throwable) {
            null
        }
    }

    private fun fileByteSourceOrNull(path: String): ByteSource? {
        val f = File(path)
        // Missing paths and directories are rejected before a FileByteSource is created.
        if (!f.exists() || !f.isFile) return null
        return try {
            val streamType = inferStreamTypeFromName(f.name)
            FileByteSource(path, streamType)
        } catch (_: FileNotFoundException) {
            null
        }
    }

    private fun inferStreamType(uri: Uri): StreamType {
        // A null or empty MIME type from the resolver gives UNDEFINED.
        val mime = context.contentResolver.getType(uri)
        return if (!mime.isNullOrEmpty()) {
            MediaStoreUriByteSource.inferStreamType(mime) // same mapping as the mediastore helper
        } else {
            StreamType.UNDEFINED
        }
    }

    private fun inferStreamTypeFromName(name: String): StreamType {
        val mime = com.obdatec.utility.file.fileutility.getMimeTypeFromFileName(name)
        return if (mime.isNotEmpty()) MediaStoreUriByteSource.inferStreamType(mime) else StreamType.UNDEFINED
    }

    private fun calculateTotalBytes(): Long {
        var sum = 0L
        for (s in sourceList) {
            // Sizes come from the raw strings, so entries of every kind are summed here, whether
            // or not they build later.
            sum += retrieveSizeFromFile(context, s)
        }
        return sum
    }
}
