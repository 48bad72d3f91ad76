package com.obdatec.feature.filecopying.model.genericfilescopier

import com.obdatec.feature.filecopying.model.ByteSource

import java.io.FileNotFoundException

/**
 * That's what GenericFileCopier contacts for input file and input stream
 */
interface ByteSourceProvider {

    /**
     * currentByteSourceStringOrUri used by the output stream provider
     * to choose a location (typically a file path) to write the current byte source to
     */
    fun currentByteSourceStringOrUri(): String

    /**
     * GenericFileCopier treats a throw here like null and falls back to nextByteSource. After
     * nextByteSource returns, currentByteSourceStringOrUri must already describe the new source.
     */
    fun currentByteSource(): ByteSource?

    /**
     * It would typically return a byte source wrapping the file after the current one
     * @return next byte source to write, null if that was the last one
     */
    @Throws(FileNotFoundException::class)
    fun nextByteSource(): ByteSource?

    fun totalNumberOfByteSources(): Int

    // the sum of all the bytes from every byte source that will be written to the output
    fun getTotalNumberOfBytesToCopy(): Long

}
