package com.obdatec.feature.filecopying.android.service

/**
 * Contains all the messages the service accepts and its returns
 */
object Whats {

    //    MESSAGE TO THE SERVICE
    const val COMMAND_START                         = 1

    /**
     * Parameters use the 10s, commands single digits and replies the 100s. Each value alone
     * identifies a message, so it must stay unique.
     */
    const val PARAMETERS_JOB_CONFIG                = 10
    const val PARAMETERS_BUFFER_SIZE               = 11
    const val COMMAND_SKIP                          = 2

    const val COMMAND_STOP                          = 3


    //    MESSAGES FROM THE SERVICE
    const val LISTENER_ON_COPYING_PROCESS_PROGRESS  = 101

    const val LISTENER_ON_COPYING_PROCESS_ENDED     = 102

    const val LISTENER_ON_COPYING_PROCESS_ERROR     = 103


}
