/*
 * Exception with a required message, thrown for unexpected codec responses.
 */
package com.obdatec.mediacodec.model.mediamuxer

class UnexpectedBehaviourException(override val message: String) : Exception(message)
