/*
 * Callback a muxer uses to add a track, returning an Int.
 */
package com.obdatec.mediacodec.model.mediamuxer

interface TrackAdder {

    fun addTrack(): Int
}
