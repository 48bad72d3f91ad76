/*
 * Integer codes for the what field of messages exchanged with the conversion service, grouped by
 * range: small numbers for commands, 101–108 for listener events, 201 for status, 301–304 for
 * listener commands, 401–411 for parameters and 501 for replies.
 */
package com.obdatec.feature.audio2video.android.service

internal object Whats {
    // commands
    const val COMMAND_START = 1
    const val COMMAND_PAUSE = 2
    const val COMMAND_RESUME = 3
    const val COMMAND_STOP = 4
    const val COMMAND_INITIALIZE_BUILDER = 7
    const val COMMAND_STOP_SERVICE = 8
    const val COMMAND_FORCE_RELEASE = 10
    const val PARAMETERS_AUDIO_VIDEO = 401
    const val PARAMETERS_OUTPUT_FILE_PATH = 402
    const val PARAMETERS_AUDIO_FILE_PATH_OR_URI = 403
    const val PARAMETERS_IMAGE_FILE_PATH = 405
    /**
     * It is declared after 405, yet its value 404 sits between 403 and 405. Codes must stay
     * unique, since receivers such as OnConversionServiceMessageListener branch on the number
     * alone.
     */
    const val PARAMETERS_BUFFER_TIME_OUT = 404
    const val PARAMETERS_IMAGE_RESOURCE_ID = 406
    const val PARAMETERS_IMAGE_BITMAP = 407

    const val PARAMETERS_WITH_VIDEO_TRACK = 408
    const val PARAMETERS_WITH_TIME_STRETCHING = 409
    const val PARAMETERS_TIME_STRETCHING_FACTOR = 410
    const val PARAMETERS_AUDIO_DURATION_IN_MILLISECONDS = 411

    const val COMMAND_SAVE_BUNDLE_FROM_INTENT = 9
    const val COMMAND_REQUEST_INFO_ON_STATUS = 6
    const val COMMAND_INFORM_ON_STATUS = 201

    const val REPLY_TO_COMMAND = 501
    const val COMMAND_LISTENER_ON_START = 301
    const val COMMAND_LISTENER_ON_PAUSE = 302
    const val COMMAND_LISTENER_ON_RESUME = 303
    const val COMMAND_LISTENER_ON_STOP = 304

    /**
     * This is the only code in this group that OnConversionServiceMessageListener reacts to.
     */
    const val LISTENER_ON_CONVERSION_ENDED = 101
    const val LISTENER_ON_BITMAP_PROVIDED = 103
    const val LISTENER_UPDATE_TIME = 104
    const val LISTENER_ON_END_OF_AUDIO = 105
    const val LISTENER_ON_STATUS_CHANGE = 106
    const val LISTENER_ON_ERROR_PROVIDING_BITMAP = 108

}
