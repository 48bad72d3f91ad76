/*
 * Chooses, for each list source, the name and extra providers, deleter and renamer the file list
 * uses, and whether the source is backed by the SQLite database. isDatabaseUsed is the single
 * switch. The deleter and renamer callbacks and isFileNameRenamed all consult it, so changing its
 * answer for a source changes deleting and renaming together. One
 * DatabaseAndExtraNameProviderBuilder is created on first use and shared by the two builder
 * getters. The callbacks return lambdas that build a new deleter or renamer each time they are
 * called with a source.
 */
package com.cymeza.opusplayer3.filelist

import android.content.Context
import com.cymeza.opusplayer3.dataaccess.DataAccessUtility
import com.cymeza.opusplayer3.dataaccess.DatabaseAndExtraNameProviderBuilder
import com.cymeza.opusplayer3.dataaccess.MediaItemExtraProviderBuilder
import com.cymeza.opusplayer3.dataaccess.NameProviderBuilder
import com.cymeza.sqlitedatabase.GeneralDao
import com.obdatec.dataaccess.model.MediaItemExtraProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.fileslist.android.model.DocumentFileMediaItemDeleter
import com.obdatec.fileslist.android.model.DocumentFileMediaItemRenamer
import com.obdatec.fileslist.android.model.FileMediaItemDeleter
import com.obdatec.fileslist.android.model.FileMediaItemRenamer
import com.obdatec.fileslist.android.model.MediaStoreMediaItemDeleter
import com.obdatec.fileslist.android.model.MediaStoreMediaItemRenamer
import com.obdatec.fileslist.model.DoNothingMediaItemDeleter
import com.obdatec.fileslist.model.DoNothingMediaItemRenamer
import com.obdatec.fileslist.model.MediaItemDeleter
import com.obdatec.fileslist.model.MediaItemRenamer
import com.obdatec.fileslist.model.MediaItemSharer

class OpusPlayerListManagerBuilderComponentsProvider(
    private val context: Context,
    private val dao: GeneralDao
) {

    /**
     * Created by whichever of getNameProviderBuilder or getExtraProviderBuilder runs first, then
     * reused by both. getNameAndExtraProviders does not touch it.
     */
    private var nameAndExtraProviderBuilder: DatabaseAndExtraNameProviderBuilder? = null

    /**
     * The when covers every ListSource subtype, so adding a subtype forces a choice here. True
     * sends deletes through SqliteDatabaseMediaItemDeleter and renames to
     * SqliteDatabaseMediaItemRenamer.
     */
    fun isDatabaseUsed(listSource: ListSource): Boolean =
        when (listSource) {
            is ListSource.Empty,
            is ListSource.FileDirectory -> false
            is ListSource.DocumentFileFolder,
            is ListSource.MediaStore,
            is ListSource.SqliteDatabase -> true
        }

    fun getNameProviderBuilder(): NameProviderBuilder<ListSource> {
        if (nameAndExtraProviderBuilder == null) {
            nameAndExtraProviderBuilder = DatabaseAndExtraNameProviderBuilder(context, this::isDatabaseUsed, dao, removeExtension = true)
        }
        return nameAndExtraProviderBuilder!!
    }

    fun getExtraProviderBuilder(): MediaItemExtraProviderBuilder<ListSource>? {
        if (nameAndExtraProviderBuilder == null) {
            nameAndExtraProviderBuilder = DatabaseAndExtraNameProviderBuilder(context, this::isDatabaseUsed, dao, removeExtension = true)
        }
        // The as? cast yields null rather than throwing when the shared builder is not a
        // MediaItemExtraProviderBuilder.
        return nameAndExtraProviderBuilder as? MediaItemExtraProviderBuilder<ListSource>
    }

    fun getNameAndExtraProviders(listSource: ListSource): Pair<NameFromAddressProvider?, MediaItemExtraProvider?> {
        // A new builder is made on every call instead of using the cached field, so no pair shares
        // an instance with the builder getters.
        val nameAndExtraProviderBuilder = DatabaseAndExtraNameProviderBuilder(context, this::isDatabaseUsed, dao, removeExtension = true)
        return Pair(nameAndExtraProviderBuilder.getNameProvider(listSource), nameAndExtraProviderBuilder.getMediaItemExtraProvider(listSource))
    }

    /**
     * The context argument, not the constructor's, is handed to the deleters. For example, a
     * MediaStore source gets MediaStoreMediaItemDeleter wrapped in SqliteDatabaseMediaItemDeleter,
     * while a FileDirectory source gets a bare FileMediaItemDeleter.
     */
    fun getMediaItemDeleterCallback(context: Context): (ListSource) -> MediaItemDeleter =
        { listSource: ListSource ->
            val fileDeleter: MediaItemDeleter = when (listSource) {
                is ListSource.DocumentFileFolder -> DocumentFileMediaItemDeleter(context)
                is ListSource.Empty -> DoNothingMediaItemDeleter
                is ListSource.FileDirectory -> FileMediaItemDeleter()
                is ListSource.MediaStore -> MediaStoreMediaItemDeleter(context)
                is ListSource.SqliteDatabase ->
                    when (listSource.addressType) {
                        // For a database source, the address type of its items decides which
                        // deleter removes the underlying file.
                        AddressType.DOCUMENT_FILE_URI -> DocumentFileMediaItemDeleter(context)
                        AddressType.FILE_PATH -> FileMediaItemDeleter()
                        AddressType.MEDIA_STORE_URI -> MediaStoreMediaItemDeleter(context)
                    }
            }

            if (isDatabaseUsed(listSource)) {
                // The wrapper deletes the file through fileDeleter first and touches the record
                // only after that succeeds.
                SqliteDatabaseMediaItemDeleter(dao, fileDeleter)
            } else {
                fileDeleter
            }
        }

    /**
     * With the current isDatabaseUsed, DocumentFileFolder and MediaStore sources resolve to the
     * database renamer, which changes only the stored name. FileDirectory sources resolve to
     * FileMediaItemRenamer.
     */
    fun getMediaItemRenamerCallback(context: Context): (ListSource) -> MediaItemRenamer =
        { listSource: ListSource ->
            when (listSource) {
                is ListSource.DocumentFileFolder -> {
                    if (isDatabaseUsed(listSource)) {
                        SqliteDatabaseMediaItemRenamer(dao)
                    } else {
                        DocumentFileMediaItemRenamer(context.contentResolver)
                    }
                }
                is ListSource.Empty -> DoNothingMediaItemRenamer
                is ListSource.FileDirectory ->
                    if (isDatabaseUsed(listSource)) {
                        SqliteDatabaseMediaItemRenamer(dao)
                    } else {
                        FileMediaItemRenamer()
                    }
                is ListSource.MediaStore -> {
                    if (isDatabaseUsed(listSource)) {
                        SqliteDatabaseMediaItemRenamer(dao)
                    } else {
                        MediaStoreMediaItemRenamer(context)
                    }
                }
                is ListSource.SqliteDatabase -> SqliteDatabaseMediaItemRenamer(dao)
            }

        }

    /**
     * True for Empty and FileDirectory, the sources whose renamer acts on the file rather than on
     * a database record.
     */
    fun isFileNameRenamed(listSource: ListSource): Boolean = !isDatabaseUsed(listSource)

    @SuppressWarnings("unused")
    fun getMediaItemSharerCallback(): ((ListSource) -> MediaItemSharer)? = null

    @SuppressWarnings("unused")
    fun getDocumentFileIncludeAddressPredicate(listSource: ListSource): ((String) -> Boolean)? = null

    /**
     * Names that DataAccessUtility.excludeNoMediaFiles matches are left out of document-file
     * listings.
     */
    fun getDocumentFileExcludeNamePredicate(): (String) -> Boolean = DataAccessUtility::excludeNoMediaFiles

}
