package com.obdatec.feature.filecopying.model.genericfilescopier

import com.obdatec.feature.filecopying.exception.FileAccessException
import com.obdatec.feature.filecopying.exception.WritingException
import com.obdatec.feature.filecopying.model.ByteSource
import com.obdatec.feature.filecopying.model.CopyStatusProvider
import com.obdatec.feature.filecopying.model.CopyingProgressData
import com.obdatec.feature.filecopying.model.FileSizeProvider
import com.obdatec.feature.filecopying.model.FileWriter
import com.obdatec.feature.filecopying.model.FilesCopierInputInterface
import com.obdatec.feature.filecopying.model.ProgressListener

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each copy() call copies one chunk, so the caller sets the pace and can skip or stop between
 * calls. When fileWriterFactory is non-null, it builds the writers instead of
 * genericOutputStreamProvider.
 */
class GenericFileCopier(
    private val byteSourceProvider: ByteSourceProvider,
    private val genericOutputStreamProvider: GenericOutputStreamProvider,
    private val fileDeleter: FileDeleter,
    private val fileWriterFactory: FileWriterFactory? = null,
    fileSizeProvider: FileSizeProvider
) : FilesCopierInputInterface, CopyStatusProvider {

    private var currentFileWriter: FileWriter? = null
    private var initialized = false

    private val bufferSize = 1024

    private val currentProgressData: CopyingProgressData = CopyingProgressData(fileSizeProvider)

    /**
     * The copy-on-write list lets listeners be added or removed while a notification loop is
     * iterating.
     */
    private val listeners: CopyOnWriteArrayList<ProgressListener> =
        CopyOnWriteArrayList()

    fun addProgressListener(l: ProgressListener?) {
        l?.let { listeners.add(it) }
    }

    fun removeProgressListener(l: ProgressListener) {
        listeners.remove(l)
    }

    private fun notifyProgressListeners() {
        // provide a copy to the listeners
        val data = CopyingProgressData(currentProgressData)

        // A listener that throws is only logged, so the other listeners and the copy itself keep
        // running.
        for (listener in this.listeners) {
            try {
                listener.onProgress(data)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    @Throws(FileAccessException::class, WritingException::class)
    override fun copy(): Boolean {
        // The first call opens the first source. If there is none, progress is already marked done
        // and nothing is written.
        if (!initialized) {
            try {
                currentFileWriter = getWriterFromCurrentOrNext()
                currentFileWriter?.openInputSource()
            } catch (e: IOException) {
                throw FileAccessException("Init failed: ${e.message}")
            }
            initialized = true
        }

        if (!currentProgressData.done) {
            val numberOfBytesWritten = try {
                // A missing writer reads as zero bytes, the same as end of file.
                currentFileWriter?.write() ?: 0
            } catch (e: IOException) {
                e.printStackTrace()
                throw WritingException("Error while writing bytes ${e.message}")
            }

            // Zero means the current file is finished, and it is counted as copied before moving
            // on.
            if (numberOfBytesWritten > 0) {
                updateProgressData(numberOfBytesWritten.toLong(), 0, 0, "", false)
            } else {
                // finished writing file, go to next one and update the overall progress
                updateProgressData(0, 1, 0, "", false)

                try {
                    goToTheNextFileIfAnyAndUpdateProgress()
                } catch (e: IOException) {
                    e.printStackTrace()
                    throw FileAccessException("Error while moving to the next file ${e.message}")
                }
            }
        }

        return currentProgressData.done
    }

    override fun skipFile(deleteCurrentFile: Boolean) {
        currentFileWriter?.let {
            // The path is captured before moving on, because that replaces currentFileWriter.
            // Deletion then happens after the writer has been closed.
            val filePath = it.outputFilePath

            goToTheNextFileIfAnyAndUpdateProgress()

            if (deleteCurrentFile) {
                fileDeleter.deleteFile(filePath!!)
            }

            updateProgressData(0, 0, 1, "", currentProgressData.done)
        }
    }

    override fun stop(deleteCurrentFile: Boolean) {
        val filePath = currentFileWriter?.outputFilePath

        // A close failure is only logged, so deletion and the final progress updates still happen.
        try {
            currentFileWriter?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (deleteCurrentFile && filePath != null) {
            fileDeleter.deleteFile(filePath)
        }


        // The file is counted as skipped first and then marked done, so listeners receive two
        // separate reports.
        updateProgressData(0, 0, 1, "", false)
        updateProgressData(0, 0, 0, "", true)
    }

    override fun getProgressData(): CopyingProgressData {
        return CopyingProgressData(currentProgressData)
    }

    override fun getTotalNumberOfFiles(): Int {
        return byteSourceProvider.totalNumberOfByteSources()
    }

    override fun getTotalNumberOfBytes(): Long {
        return byteSourceProvider.getTotalNumberOfBytesToCopy()
    }

    /**
     * It builds a writer for the current byte source, or for the next one if there is no current
     * one. If there is no byte source at all, it marks the progress as done and returns null
     */
    private fun getWriterFromCurrentOrNext(): FileWriter? {
        // Any throw from currentByteSource counts as no current source. nextByteSource can still
        // throw, and copy() turns that into a FileAccessException.
        val bs = try {
            byteSourceProvider.currentByteSource()
        } catch (t: Throwable) {
            null
        } ?: byteSourceProvider.nextByteSource()

        if (bs == null) {
            updateProgressData(0, 0, 0, "", true)
            return null
        }

        return buildWriterFor(bs, byteSourceProvider.currentByteSourceStringOrUri())

    }

    /**
     * It builds a writer for the next byte source; if there is none, it marks the progress as done
     * and returns null
     */
    private fun getNextFileWriterAndUpdateProgress(): FileWriter? {
        return byteSourceProvider.nextByteSource()
            ?.let { buildWriterFor(it, byteSourceProvider.currentByteSourceStringOrUri()) }
            ?: run {
                updateProgressData(0, 0, 0, "", true)
                null
            }
    }

    /**
     * it builds a writer
     */
    private fun buildWriterFor(byteSource: ByteSource?, filePathOrUri: String): FileWriter? {
        if (byteSource == null) {
            updateProgressData(0, 0, 0, "", true)
            return null
        }

        if (filePathOrUri.isNotEmpty()) {
            updateProgressData(0, 0, 0, filePathOrUri, done = false)
        }

        // When a factory is present it always wins, and genericOutputStreamProvider is not asked.
        fileWriterFactory?.let {
            return it.create(byteSource, filePathOrUri, byteSource.streamType).also { writer ->
                writer.setByteBufferSize(bufferSize)
            }
        }

        val outputStream =
            genericOutputStreamProvider.getOutputStream(filePathOrUri, byteSource.streamType)

        outputStream ?: run {
            // here we don't have any file writer so we can just throw an exception
            throw IOException("Can't create an output stream")
        }

        return FileWriter(byteSource, outputStream).apply {
            setByteBufferSize(bufferSize)
        }
    }

    /**
     * It first tries to close the current file writer and then it fetches the next one and updates
     * progressData
     * If it can't close the current file writer, then it prints the error
     * If it can't build an output stream then throws an exception; the file is being copied isn't
     * affected so it's just a total progress error
     */
    private fun goToTheNextFileIfAnyAndUpdateProgress() {
        // Close errors are logged rather than rethrown, so they never block advancing to the next
        // source.
        try {
            currentFileWriter?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        val nextFileWriter = getNextFileWriterAndUpdateProgress()
        currentFileWriter = nextFileWriter
        if (nextFileWriter == null) {
            updateProgressData(0, 0, 0, "", true)
        } else {
            nextFileWriter.openInputSource()
        }
    }

    private fun updateProgressData(
        newBytesWritten: Long, newFilesCopied: Int, newFileSkipped: Int, newFilePath: String?,
        done: Boolean
    ) {
        val currentFileInfo = currentProgressData.currentFile
        currentFileInfo.numberOfBytesProcessed += newBytesWritten

        currentProgressData.totalNumberOfBytesCopied += newBytesWritten

        currentProgressData.numberOfFilesCopied += newFilesCopied

        currentProgressData.numberOfFilesSkipped += newFileSkipped

        // A null or empty path keeps the previous file name.
        if (newFilePath?.isNotEmpty() == true) {
            currentFileInfo.setFile(newFilePath)
        }

        // Every update overwrites done and notifies listeners, so any call that passes false
        // clears an earlier true.
        currentProgressData.done = done


        notifyProgressListeners()
    }

}
