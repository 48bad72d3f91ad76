/*
 * Converts navigation state between the app's Kotlin models and generated protobuf messages so
 * that it can be kept in a proto DataStore. The toProto functions build a message by matching each
 * Kotlin subtype to one branch of the ListSource oneof. The toKotlin functions read typeCase back
 * and rebuild the matching subtype. Enums travel as their names or as a mirrored proto enum, and
 * nullable filters are stored as empty strings or lists and restored as null. A SQLite source can
 * only be rebuilt when the caller passes a database supplier.
 */
package com.cymeza.opusplayer3.protodatastore

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.compose.ui.unit.Dp
import com.cymeza.opusplayer3.AddressType
import com.cymeza.opusplayer3.DocumentFileFolder
import com.cymeza.opusplayer3.Empty
import com.cymeza.opusplayer3.FileDirectory
import com.cymeza.opusplayer3.ListSource
import com.cymeza.opusplayer3.NavigationBarItemData
import com.cymeza.opusplayer3.NavigationEntry
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.fileslist.android.ListSource as AppListSource
import com.obdatec.fileslist.android.model.AddressType as AppAddressType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry as AppNavigationEntry
import com.obdatec.utility.android.composableui.appelements.NavigationBarItemData as AppNavigationBarItemData

/**
 * Builds the entry from two nested messages, converting navData and listSource each with its own
 * toProto below.
 */
fun AppNavigationEntry.toProto(): com.cymeza.opusplayer3.NavigationEntry =
    com.cymeza.opusplayer3.NavigationEntry.newBuilder()
        .setNavData(navData.toProto())
        .setListSource(listSource.toProto())
        .build()

/**
 * The Dp is stored as its raw float and rebuilt with Dp(...) in toKotlin, so 24.dp is written as
 * 24.0 and read back as 24.dp.
 */
fun AppNavigationBarItemData.toProto(): com.cymeza.opusplayer3.NavigationBarItemData =
    com.cymeza.opusplayer3.NavigationBarItemData.newBuilder()
        .setId(id)
        .setIconId(iconId)
        .setItemName(itemName)
        .setIconSizeDp(iconSizeInDp.value)
        .setWithIconTint(withIconTint)
        .build()

/**
 * Sets exactly one member of the oneof for each subtype. Setting a oneof member clears the others,
 * so typeCase of the built message matches the Kotlin subtype that toKotlin will rebuild.
 */
fun AppListSource.toProto(): com.cymeza.opusplayer3.ListSource {
    val builder = com.cymeza.opusplayer3.ListSource.newBuilder()
    when (val source = this) {
        is AppListSource.SqliteDatabase -> {
            println("DMESSAGE: ListSource.toProto called ${source.fixedRelativePathFilter}")
            // Stream types are saved by enum name, so renaming a StreamType constant makes older
            // stored data unreadable in toKotlin. The relative path filter is set only when it is
            // non-null, because protobuf string setters reject null; an absent filter is therefore
            // stored as the default empty string.
            builder.sqliteDatabase = com.cymeza.opusplayer3.SqliteDatabase.newBuilder()
                .addAllStreamTypeList(source.streamTypeList.map { it.name })
                .setIsQueryRecursively(source.isQueryRecursively)
                .setAddressType(source.addressType.toProto())
                .setIsAddressValidAfterRenamed(source.isAddressValidAfterRenamed)
                .also { builder ->
                    source.fixedRelativePathFilter?.let { builder.fixedRelativePathFilter = it }
                }
                .build()
        }
        is AppListSource.MediaStore -> builder.mediaStore = com.cymeza.opusplayer3.MediaStore.newBuilder()
            .addAllStreamTypeList(source.streamTypeList.map { it.name })
            .setFixedDisplayNameFilter(source.fixedDisplayNameFilter ?: "")
            .addAllFixedMimeTypeFilterList(source.fixedMimeTypeFilterList ?: emptyList())
            .addAllFixedRelativePathFilter(source.fixedRelativePathFilter ?: emptyList())
            .build()
        is AppListSource.DocumentFileFolder -> builder.documentFileFolder = DocumentFileFolder.newBuilder()
            .setFolderUri(source.folderUri.toString())
            .setIsQueryRecursively(source.isQueryRecursively)
            .setFixedDisplayNameFilter(source.fixedDisplayNameFilter ?: "")
            .addAllFixedMimeTypeFilterList(source.fixedMimeTypeFilterList ?: emptyList())
            .setFixedRelativePathFilter(source.fixedRelativePathFilter ?: "")
            .build()
        is AppListSource.FileDirectory -> builder.fileDirectory = FileDirectory.newBuilder()
            .setDirectoryFilePath(source.directoryFilePath)
            .addAllStreamTypeList(source.streamTypeList.map { it.name })
            .setGetRecursively(source.getRecursively)
            .addAllExcludedPaths(source.excludedPaths)
            .build()

        is AppListSource.Empty -> builder.empty = Empty.newBuilder().build()
    }
    return builder.build()
}

/**
 * The when covers all three constants of the Kotlin enum, so adding a constant there stops
 * compilation until it is mapped here.
 */
private fun AppAddressType.toProto(): AddressType {
    return when(this) {
        AppAddressType.FILE_PATH -> AddressType.FILE_PATH
        AppAddressType.DOCUMENT_FILE_URI -> AddressType.DOCUMENT_FILE_URI
        AppAddressType.MEDIA_STORE_URI -> AddressType.MEDIA_STORE_URI
    }
}

/**
 * The optional supplier is passed on to ListSource.toKotlin; without it, a stored SQLite source
 * comes back as Empty.
 */
fun NavigationEntry.toKotlin(getSqliteDatabase: (() -> SQLiteDatabase)? = null): AppNavigationEntry =
    AppNavigationEntry(
        navData = navData.toKotlin(),
        listSource = listSource.toKotlin(getSqliteDatabase)
    )

/**
 * Any proto value outside the three known constants throws IllegalStateException through error,
 * including a number from a newer schema.
 */
fun AddressType.toKotlin(): AppAddressType =
    when(this) {
        AddressType.FILE_PATH -> AppAddressType.FILE_PATH
        AddressType.DOCUMENT_FILE_URI -> AppAddressType.DOCUMENT_FILE_URI
        AddressType.MEDIA_STORE_URI -> AppAddressType.MEDIA_STORE_URI
        else -> error("Unknown AddressType: $name")
    }


fun NavigationBarItemData.toKotlin(): AppNavigationBarItemData =
    AppNavigationBarItemData(
        id = id,
        iconId = iconId,
        itemName = itemName,
        iconSizeInDp = Dp(iconSizeDp),
        withIconTint = withIconTint
    )

/**
 * Each case reads the oneof branch named by typeCase. Empty strings and empty lists become null,
 * which undoes the ?: defaults in toProto. For example, a display name filter stored as "" is read
 * back as null, so a stored empty filter and a missing one rebuild the same.
 */
fun ListSource.toKotlin(getSqliteDatabase: (() -> SQLiteDatabase)? = null): AppListSource =
    when (typeCase) {
        com.cymeza.opusplayer3.ListSource.TypeCase.SQLITE_DATABASE -> {
            // The message holds no database handle, so the caller's supplier is attached here.
            // With no supplier, the source becomes Empty rather than throwing.
            if (getSqliteDatabase != null) AppListSource.SqliteDatabase(
                getSqliteDataBase = getSqliteDatabase,
                streamTypeList = sqliteDatabase.streamTypeListList.map { StreamType.valueOf(it) },
                isQueryRecursively = sqliteDatabase.isQueryRecursively,
                addressType = sqliteDatabase.addressType.toKotlin(),
                fixedRelativePathFilter = sqliteDatabase.fixedRelativePathFilter.run { if (isNotEmpty()) this else null },
                isAddressValidAfterRenamed = sqliteDatabase.isAddressValidAfterRenamed
            ) else AppListSource.Empty
        }
        com.cymeza.opusplayer3.ListSource.TypeCase.MEDIA_STORE -> AppListSource.MediaStore(
            streamTypeList = mediaStore.streamTypeListList.map { StreamType.valueOf(it) },
            fixedDisplayNameFilter = mediaStore.fixedDisplayNameFilter.run { if (isNotEmpty()) this else null },
            fixedMimeTypeFilterList = mediaStore.fixedMimeTypeFilterListList.run { if (isEmpty()) null else this },
            fixedRelativePathFilter = mediaStore.fixedRelativePathFilterList.run { if (isEmpty()) null else this }
        )
        // The folder URI was written with toString in toProto and is restored here with Uri.parse.
        com.cymeza.opusplayer3.ListSource.TypeCase.DOCUMENT_FILE_FOLDER -> AppListSource.DocumentFileFolder(
            folderUri = Uri.parse(documentFileFolder.folderUri),
            isQueryRecursively = documentFileFolder.isQueryRecursively,
            fixedDisplayNameFilter = documentFileFolder.fixedDisplayNameFilter.run { if (isNotEmpty()) this else null },
            fixedMimeTypeFilterList = documentFileFolder.fixedMimeTypeFilterListList.run { if (isEmpty()) null else this },
            fixedRelativePathFilter = documentFileFolder.fixedRelativePathFilter.run { if (isNotEmpty()) this else null }
        )
        // StreamType.valueOf throws IllegalArgumentException for a stored name that matches no
        // constant, so a single bad entry fails the whole conversion.
        com.cymeza.opusplayer3.ListSource.TypeCase.FILE_DIRECTORY -> AppListSource.FileDirectory(
            directoryFilePath = fileDirectory.directoryFilePath,
            streamTypeList = fileDirectory.streamTypeListList.map { StreamType.valueOf(it) },
            getRecursively = fileDirectory.getRecursively,
            excludedPaths = fileDirectory.excludedPathsList
        )
        // An unset oneof, or any case not listed above, falls through to error and throws
        // IllegalStateException.
        com.cymeza.opusplayer3.ListSource.TypeCase.EMPTY -> AppListSource.Empty
        else -> error("Unknown ListSource type: $typeCase")
    }
