package com.obdatec.feature.filecopying.model

/**
 * CopyingProgressData gets this at construction in GenericFileCopier.
 */
interface FileSizeProvider {

    /**
     * @return how big is the file given in parameters
     */
    fun getFileSize(pathOrUri: String): Long
    
}
