/*
 * Suspending player commands, each returning whether it succeeded; the focus decorator relies on
 * these results to decide when to abandon focus.
 */
package com.obdatec.audioplayer.android

interface AndroidAudioPlayerController {

    suspend fun  playRequest() : Boolean
    suspend fun  pauseRequest()    : Boolean
    suspend fun  stopRequest() : Boolean
    suspend fun  releaseRequest() : Boolean

    suspend fun setVoiceCallAudioOutputRequest() : Boolean
    suspend fun setMusicAudioOutputRequest() : Boolean

    suspend fun setTimeRequest(timeInMilliseconds : Long)  : Boolean

}
