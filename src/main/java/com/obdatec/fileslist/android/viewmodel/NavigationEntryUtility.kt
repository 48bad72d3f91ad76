/*
 * Builds navigation bar entries for a document-file folder URI or a file system directory and
 * registers each one as a dynamic list source on a MediaListScreenViewModel. Each builder creates
 * navigation data with a random id. It then picks the list source by whether a database supplier
 * is passed: without one the folder or directory is listed directly, with one items are queried
 * from that SQLite database filtered by the given path. changeDocumentFileFolder later points an
 * existing entry at a new folder while keeping its id.
 */
package com.obdatec.fileslist.android.viewmodel

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.compose.ui.unit.dp
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.utility.android.composableui.appelements.NavigationBarItemData
import java.util.UUID

/**
 * Holds no state; every function acts only on the view model passed to it.
 */
object NavigationEntryUtility {

    /**
     * Adds a new [NavigationEntry] for a DocumentFile URI to the (shared) ViewModel.
     */
    fun addDocumentFileNavigationEntry(
        mediaListScreenViewModel: MediaListScreenViewModel,
        documentFileUriString: String,
        displayName: String,
        iconResourceId: Int,
        withIconTint: Boolean = true,
        getSqliteDatabase: (() -> SQLiteDatabase)? = null,
        isQueryRecursively: Boolean = true,
        toTheTop: Boolean = true,
    ): NavigationEntry {
        // A new random id is made on every call, so adding the same folder twice yields two
        // entries with distinct ids.
        val navData = NavigationBarItemData(
            id = UUID.randomUUID().toString(),
            iconId = iconResourceId,
            itemName = displayName,
            iconSizeInDp = 24.dp,
            withIconTint = withIconTint,
        )
        // With a database supplier, the URI string becomes the relative path filter and recursion
        // is fixed to false, so isQueryRecursively only affects the direct DocumentFileFolder
        // case.
        val listSource = when (getSqliteDatabase) {
            // The three trailing nulls leave the display name, MIME type and relative path filters
            // unset, matching the argument order used in changeDocumentFileFolder.
            null -> ListSource.DocumentFileFolder(Uri.parse(documentFileUriString), isQueryRecursively, null, null, null)
            else -> ListSource.SqliteDatabase(
                getSqliteDataBase = getSqliteDatabase,
                addressType = AddressType.DOCUMENT_FILE_URI,
                streamTypeList = listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE),
                fixedRelativePathFilter = documentFileUriString,
                isQueryRecursively = false,
                isAddressValidAfterRenamed = true,
            )
        }

        // The entry is registered before it is returned, so callers can keep its id; toTheTop
        // defaults to true here, while the repository's addNavigationEntry defaults to false.
        return NavigationEntry(
            navData = navData,
            listSource = listSource,
        ).also { entry -> mediaListScreenViewModel.addDynamicListSource(entry, toTheTop) }
    }

    /**
     * Adds a new [NavigationEntry] for a file system directory path to the (shared) ViewModel.
     */
    fun addFileDirectoryNavigationEntry(
        mediaListScreenViewModel: MediaListScreenViewModel,
        filePath: String,
        displayName: String,
        iconResourceId: Int,
        withIconTint: Boolean = true,
        getSqliteDatabase: (() -> SQLiteDatabase)? = null,
        isQueryRecursively: Boolean = true,
        toTheTop: Boolean = true,
    ): NavigationEntry {
        val navData = NavigationBarItemData(
            id = UUID.randomUUID().toString(),
            iconId = iconResourceId,
            itemName = displayName,
            iconSizeInDp = 24.dp,
            withIconTint = withIconTint,
        )
        val listSource = when (getSqliteDatabase) {
            // Lists the same three stream types as the database source, using FILE_PATH addresses
            // instead of document-file URIs.
            null -> ListSource.FileDirectory(
                filePath,
                listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE),
                isQueryRecursively,
                emptyList(),
            )
            else -> ListSource.SqliteDatabase(
                getSqliteDataBase = getSqliteDatabase,
                addressType = AddressType.FILE_PATH,
                streamTypeList = listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE),
                fixedRelativePathFilter = filePath,
                isQueryRecursively = false,
                isAddressValidAfterRenamed = true,
            )
        }

        return NavigationEntry(
            navData = navData,
            listSource = listSource,
        ).also { entry -> mediaListScreenViewModel.addDynamicListSource(entry, toTheTop) }
    }

    fun changeDocumentFileFolder(
        mediaListScreenViewModel: MediaListScreenViewModel,
        entry: NavigationEntry,
        newFolderUri: Uri,
    ) {
        // Reusing the old id makes the view model replace that entry rather than add a new one.
        val id = entry.navData.id
        // A DocumentFileFolder source keeps its filters and recursion flag and gets only the new
        // URI. A SqliteDatabase source gets the URI string as its relative path filter and
        // DOCUMENT_FILE_URI addresses. Any other source kind triggers no update.
        when (val listSource = entry.listSource) {
            is ListSource.DocumentFileFolder ->
                mediaListScreenViewModel.updateDynamicListSource(id, entry.copy(
                listSource = ListSource.DocumentFileFolder(
                    newFolderUri,
                    listSource.isQueryRecursively,
                    listSource.fixedDisplayNameFilter,
                    listSource.fixedMimeTypeFilterList,
                    listSource.fixedRelativePathFilter
                ),
            ))
            is ListSource.SqliteDatabase -> mediaListScreenViewModel.updateDynamicListSource(id, entry.copy(
                listSource = ListSource.SqliteDatabase(
                    getSqliteDataBase = listSource.getSqliteDataBase,
                    isQueryRecursively = listSource.isQueryRecursively,
                    addressType = AddressType.DOCUMENT_FILE_URI,
                    streamTypeList = listSource.streamTypeList,
                    fixedRelativePathFilter = newFolderUri.toString(),
                    isAddressValidAfterRenamed = listSource.isAddressValidAfterRenamed
                ),
            ))
            else -> {}
        }
    }
}
