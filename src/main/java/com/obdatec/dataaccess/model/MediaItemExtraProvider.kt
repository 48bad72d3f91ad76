package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItemExtra

interface MediaItemExtraProvider {
    /**
     * The return type is not nullable, so an extra is always returned.
     */
    fun getExtra(address: String): MediaItemExtra
}
