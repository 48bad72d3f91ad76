/*
 * Hands out a SQLite-backed name provider only for document-file folder sources, and null for any
 * other source. Each call builds a fresh provider, so caches are not shared between calls.
 */
package com.cymeza.opusplayer3.dataaccess

import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.fileslist.android.ListSource

class ForDocumentFileDatabaseNameProviderBuilder (
    private val dao: GeneralDao,
    private val withCache: Boolean = true
)  : NameProviderBuilder<ListSource> {

    override fun getNameProvider(arg: ListSource): NameFromAddressProvider? {
        return when (arg) {
            is ListSource.DocumentFileFolder -> SqliteDatabaseNameAndExtraFromAddressProvider(
                dao, withCache
            )
            else -> null
        }
    }

}
