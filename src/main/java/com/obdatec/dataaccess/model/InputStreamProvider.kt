package com.obdatec.dataaccess.model

import java.io.IOException
import java.io.InputStream

interface InputStreamProvider {
    /**
     * Tells getInputStream whether uriOrPath is opened as a file path or parsed as a URI.
     */
    enum class StringType {
        FILE_PATH, URI
    }

    /**
     * Gets an [InputStream] from a file path or a URI
     *
     * @param uriOrPath The file path or the URI of the file that needs to be opened
     * @param stringType Whether [uriOrPath] is a file path or a URI
     *
     * @return InputStream
     *
     * @throws IOException if the [InputStream] was not able to be opened
     */
    @Throws(IOException::class)
    fun getInputStream(uriOrPath: String, stringType: StringType): InputStream
}
