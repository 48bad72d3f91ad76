package com.obdatec.feature.filecopying.model.genericfilescopier

import com.obdatec.feature.filecopying.model.ByteSource
import com.obdatec.feature.filecopying.model.FileWriter

/**
 * It's used to build the FileWriter
 */
interface FileWriterFactory {

    /**
     * @param source the byte source to read from
     * @param outputPath the path of the output file
     * @param streamType to distinguish between IMG - VIDEO - AUDIO
     */
    fun create(
        source: ByteSource,
        outputPath: String,
        streamType: StreamType
    ): FileWriter

}
