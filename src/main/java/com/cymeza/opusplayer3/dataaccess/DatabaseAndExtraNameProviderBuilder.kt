/*
 * Hands out database-backed name and extra providers for list sources. Two
 * SqliteDatabaseNameAndExtraFromAddressProvider instances share one dao and cache setting. Only
 * the name provider also gets a callback that resolves a file name from a document URI, a
 * MediaStore URI or a filesystem path. The useDatabaseForListSource predicate is checked on each
 * call, so the answer can differ per source.
 */
package com.cymeza.opusplayer3.dataaccess

import android.content.Context
import android.net.Uri

import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.dataaccess.model.MediaItemExtraProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.fileslist.android.ListSource
import com.obdatec.utility.file.FileUtility
import com.obdatec.utility.file.fileutility.getFileNameFromDocumentUri
import com.obdatec.utility.file.fileutility.getFileNameFromMediaStoreUri
import com.obdatec.utility.file.fileutility.isDocumentFileOrTreeUri
import com.obdatec.utility.file.fileutility.isMediaStoreUri

import java.io.File

/**
 * Name and extra lookups each have a database-backed provider, given only for sources the
 * predicate accepts; other sources get null.
 */
class DatabaseAndExtraNameProviderBuilder(
    private val context: Context,
    private val useDatabaseForListSource: (ListSource) -> Boolean,
    dao: GeneralDao,
    withCache: Boolean = true,
    private val removeExtension: Boolean = false
): NameProviderBuilder<ListSource>, MediaItemExtraProviderBuilder<ListSource> {

    /**
     * Only the name provider is given retrieveFileName, so it can resolve a file name from an
     * address; the extra provider needs no name.
     */
    private val withRetrieveFileNameSqliteDatabaseNameAndExtraFromAddressProvider: SqliteDatabaseNameAndExtraFromAddressProvider =
        SqliteDatabaseNameAndExtraFromAddressProvider(
            dao,
            withCache,
            { address -> retrieveFileName(address) }
        )
    /**
     * Built without the file-name callback and returned only as the extra provider.
     */
    private val withoutRetrieveFileNameSqliteDatabaseNameAndExtraFromAddressProvider: SqliteDatabaseNameAndExtraFromAddressProvider =
        SqliteDatabaseNameAndExtraFromAddressProvider(
            dao,
            withCache
        )

    /**
     * Returns the same shared instance for every source the predicate accepts.
     */
    override fun getNameProvider(arg: ListSource): NameFromAddressProvider? {
        return if (useDatabaseForListSource(arg)) {
            withRetrieveFileNameSqliteDatabaseNameAndExtraFromAddressProvider
        } else null
    }

    /**
     * Tries document or tree URIs first, then MediaStore URIs; anything else is treated as a
     * filesystem path and gives null when no file exists there.
     */
    internal fun retrieveFileName(address: String): String? {
        val fileName = when {
            isDocumentFileOrTreeUri(context, address) -> {
                val uri = Uri.parse(address)
                getFileNameFromDocumentUri(context, uri)
            }
            address.isMediaStoreUri() -> {
                val uri = Uri.parse(address)
                getFileNameFromMediaStoreUri(context, uri)
            }
            else -> {
                val file = File(address)
                if (file.exists()) {
                    file.name
                } else {
                    null
                }
            }
        }
        // Names stored by SqliteDatabaseMediaItemRenamer have no extension either.
        return if (removeExtension && fileName != null) FileUtility.getFileNameWithoutExtension(fileName) else fileName
    }

    /**
     * Uses the same predicate as getNameProvider but returns the provider without the file-name
     * callback.
     */
    override fun getMediaItemExtraProvider(arg: ListSource): MediaItemExtraProvider? {
        return if (useDatabaseForListSource(arg)) {
            withoutRetrieveFileNameSqliteDatabaseNameAndExtraFromAddressProvider
        } else null
    }
}
