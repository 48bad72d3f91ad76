package com.obdatec.feature.filecopying.model.genericfilescopier

/**
 * It's used to delete a file given in parameters
 */
interface FileDeleter {

    /**
     * @return true if successfully deleted or if the file doesn't exist anymore
     */
    fun deleteFile(pathOrUri: String): Boolean

}
