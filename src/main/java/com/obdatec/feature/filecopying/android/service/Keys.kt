/*
 * String keys for values passed to and from the service, covering the copy job, the buffer size,
 * the delete-current flag, progress fields and an error message; the suffixes INT, BOOLEAN and
 * STRING give the type stored under that key.
 */
package com.obdatec.feature.filecopying.android.service

/**
 * Contains all the keys used for communicate between the activity and the service
 */
object Keys {

    const val FILE_COPY_JOB                 = "file_copy_job"

    const val BUFFER_SIZE_INT               = "buffer_size"

    const val DELETE_CURRENT_BOOLEAN        = "delete_current"

    /**
     * PROG_ keys carry one progress report: byte and file counts, the done flag, and the current
     * file's path and sizes.
     */
    const val PROG_BYTES_COPIED             = "prog_bytes_copied"
    const val PROG_FILES_COPIED             = "prog_files_copied"
    const val PROG_FILES_SKIPPED            = "prog_files_skipped"
    const val PROG_DONE                     = "prog_done"
    const val PROG_CURRENT_FILE_PATH        = "prog_current_file_path"
    const val PROG_CURRENT_FILE_TOTAL       = "prog_current_file_total"
    const val PROG_CURRENT_FILE_PROCESSED   = "prog_current_file_processed"
    const val PROG_TOTAL_BYTES              = "prog_total_bytes"

    const val ERROR_MESSAGE_STRING          = "error_message"

}
