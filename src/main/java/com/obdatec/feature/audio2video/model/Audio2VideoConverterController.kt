/*
 * Commands a converter. In Audio2VideoConverter, each call returns false when another command is
 * already running.
 */
package com.obdatec.feature.audio2video.model

interface Audio2VideoConverterController {
    fun start(onCodecError: () -> Unit = {}): Boolean
    fun pause(): Boolean
    fun resume(): Boolean
    fun stop(): Boolean
    fun forceReleaseIfUninitialized(): Boolean

}
