/*
 * Wraps any async media-items provider in a filter whose fixed mime types come from the SQLite
 * source's stream types.
 */
package com.cymeza.opusplayer3.dataaccess

import com.obdatec.dataaccess.getMimeTypeStringList
import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.WithFilterAsyncMediaItemsProvider
import com.obdatec.fileslist.android.ListSource

internal fun AsyncMediaItemsProvider.addFilterToSqliteDatabaseAsyncMediaItemProvider(listSource: ListSource.SqliteDatabase): AsyncMediaItemsProvider {
    return WithFilterAsyncMediaItemsProvider(
        mediaItemsProvider = this,
        fixedMimeTypeFilterList = getMimeTypeStringList(listSource.streamTypeList)
    )
}
