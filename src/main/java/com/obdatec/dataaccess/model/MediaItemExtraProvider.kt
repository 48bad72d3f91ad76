/*
 * Looks up an optional MediaItemExtra by address, null when there is none.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.database.MediaItemExtra

interface MediaItemExtraProvider {
    fun getExtra(address: String): MediaItemExtra?
}
