/*
 * Declares a suspending contract for setting a description text on one media item, or the same
 * text on several, each identified by an address string.
 */
package com.obdatec.fileslist.android.viewmodel

import java.lang.reflect.InvocationTargetException

interface MediaItemDescriptionRepository {
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    suspend fun setDescriptionForMediaItem(mediaAddress: String, description: String)

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    suspend fun setDescriptionForMediaItems(mediaAddresses: List<String>, description: String)

}
