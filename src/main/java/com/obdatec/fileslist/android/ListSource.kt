/*
 * Defines the closed set of places a file list can come from, each carrying the settings
 * AndroidListManagerBuilder needs for it. isAddressValidAfterRenamed is fixed per subtype, except
 * in SqliteDatabase, where the caller sets it.
 */
package com.obdatec.fileslist.android

import android.database.sqlite.SQLiteDatabase
import android.net.Uri

import com.obdatec.dataaccess.model.StreamType
import com.obdatec.fileslist.android.model.AddressType

/**
 * Because it is sealed, the builder's when over it must cover every subtype. Relative-path filters
 * are a single String for SqliteDatabase and DocumentFileFolder but a List for MediaStore.
 */
sealed interface ListSource {
    /**
     * True for MediaStore and DocumentFileFolder, false for FileDirectory and Empty.
     */
    val isAddressValidAfterRenamed: Boolean

    /**
     * SQLite Database.
     * Here [getSqliteDataBase] should be a lambda function which returns [SQLiteDatabase].
     */
    class SqliteDatabase(
        val getSqliteDataBase: () -> SQLiteDatabase?,
        val streamTypeList: List<StreamType>,
        val isQueryRecursively: Boolean,
        val addressType: AddressType,
        val fixedRelativePathFilter: String?= null,
        override val isAddressValidAfterRenamed: Boolean
    ) : ListSource
    /**
     * Android default [android.provider.MediaStore] database.
     */
    class MediaStore(
        val streamTypeList: List<StreamType>,
        val fixedDisplayNameFilter: String? = null,
        val fixedMimeTypeFilterList: List<String>? = null,
        val fixedRelativePathFilter: List<String>? = null,
    ) : ListSource {
        override val isAddressValidAfterRenamed = true
    }

    /**
     * Directory given by its file path.
     */
    class FileDirectory(
        val directoryFilePath: String,
        val streamTypeList: List<StreamType>,
        val getRecursively: Boolean = true,
        val excludedPaths: List<String> = listOf()
    ) : ListSource {
        override val isAddressValidAfterRenamed = false
    }

    /**
     * Folder given by its document [Uri].
     */
    class DocumentFileFolder(
        val folderUri: Uri,
        val isQueryRecursively: Boolean = true,
        val fixedDisplayNameFilter: String? = null,
        val fixedMimeTypeFilterList: List<String>? = null,
        val fixedRelativePathFilter: String? = null
    ) : ListSource {
        override val isAddressValidAfterRenamed = true
    }

    data object Empty : ListSource {
        override val isAddressValidAfterRenamed = false
    }
}
