/*
 * Contract for supplying a file name, either returned directly or passed to a callback.
 */
package com.obdatec.utility.file

interface FileNameProvider {
    val provideAsynchronously: Boolean

    fun getFileName(onFileNameProvided: (String) -> Unit)

    fun getFileName(): String
}
