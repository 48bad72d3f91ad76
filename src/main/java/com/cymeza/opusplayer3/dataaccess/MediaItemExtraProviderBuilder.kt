/*
 * Contract for making an extra-data provider from an argument, possibly null.
 */
package com.cymeza.opusplayer3.dataaccess

import com.obdatec.dataaccess.model.MediaItemExtraProvider

interface MediaItemExtraProviderBuilder<in T> {
    fun getMediaItemExtraProvider(arg: T): MediaItemExtraProvider?
}
