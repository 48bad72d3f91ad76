/*
 * Builds a name provider for any list source: every call ignores the source and returns a new
 * SQLite-backed provider that uses the given DAO and cache setting.
 */
package com.cymeza.opusplayer3.dataaccess

import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.fileslist.android.ListSource

class ForAllListSourceDatabaseNameProviderBuilder (
    private val dao: GeneralDao,
    private val withCache: Boolean = true
)  : NameProviderBuilder<ListSource> {

    override fun getNameProvider(arg: ListSource): NameFromAddressProvider {
        return SqliteDatabaseNameAndExtraFromAddressProvider(
            dao, withCache
        )
    }

}
