package com.obdatec.feature.filecopying.model.genericfilescopier

import com.obdatec.feature.filecopying.model.filescopier.OutputStreamWrapper

import java.io.IOException

/**
 * It's an interface to be used as a switch between filesystem and document
 */
interface GenericOutputStreamProvider {

    /**
     * It can be described as a basic OutputStream factory for FileWriter
     * @param inputFilePathOrUri can be a path or the result of Uri.toString()
     * @param streamType used if needed to distinguish between output streams
     */
    @Throws(IOException::class)
    fun getOutputStream(
        inputFilePathOrUri: String,
        streamType: StreamType
    ): OutputStreamWrapper?

}
