/*
 * Builds the navigation bar entries of a file browser, each pairing an id, icon and name with a
 * list source that reads either folders or a SQLite database. getDefaultNavigationEntryList reads
 * the old project's saved paths and the Advanced Options paths from shared preferences. Old paths
 * with no matching Advanced Options path become WhatsApp entries and matching ones become numbered
 * folder entries. When SAF is used, Advanced Options paths with no match become reconnect entries
 * whose ids carry a prefix that isReconnectEntryId and extractPathFromReconnectId recognise. The
 * fixed app folder, images and sounds entries always close the list.
 */
package com.cymeza.opusplayer3.protodatastore

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.DocumentsContract
import com.cymeza.opusplayer3.FileListUtility
import com.cymeza.opusplayer3.NavigationEntryList
import com.cymeza.opusplayer3.OpusPlayerApp
import com.cymeza.opusplayer3.Utility
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.fileslist.android.viewmodel.NavigationEntry
import com.obdatec.utility.R
import com.obdatec.utility.android.composableui.appelements.NavigationBarItemData
import com.obdatec.utility.file.FilePathWithForbiddenPath
import com.obdatec.utility.file.fileutility.getFilePathFromUriString
import com.obdatec.utility.file.fileutility.isDocumentFileOrTreeUri
import com.obdatec.utility.file.fileutility.isFileUri

/**
 * Contains functions to get objects from protobuf data store object.
 */
object ProtoDataStoreUtility {

    /**
     * Marks the ids of reconnect entries; buildPendingReconnectEntries puts it in front of the
     * path, so "reconnect:/storage/x" stands for "/storage/x".
     */
    private const val NAV_ENTRY_ID_PREFIX_RECONNECT = "reconnect:"

    /**
     * True only for ids built by buildPendingReconnectEntries, or other ids that start with the
     * same prefix.
     */
    fun isReconnectEntryId(id: String): Boolean = id.startsWith(NAV_ENTRY_ID_PREFIX_RECONNECT)

    /**
     * Inverse of the id built in buildPendingReconnectEntries; an id without the prefix comes back
     * unchanged.
     */
    fun extractPathFromReconnectId(id: String): String = id.removePrefix(NAV_ENTRY_ID_PREFIX_RECONNECT)

    /**
     * Evaluated once, when the object is first used, from the media store setting current at that
     * moment.
     */
    private val dataBaseAddressTypeForPredefinedLists = if (OpusPlayerApp.isMediaStoreUsed()) {
        AddressType.MEDIA_STORE_URI
    } else {
        AddressType.FILE_PATH
    }

    /**
     * Ids given to the fixed entries; the SQLite id can carry a suffix in
     * getSqliteNavigationEntry, and the empty WhatsApp id is the id of the placeholder entry.
     */
    const val NAVIGATION_ENTRY_ID_OPUS_PLAYER = "1_opus_player"
    const val NAVIGATION_ENTRY_ID_IMAGES = "2_images"
    const val NAVIGATION_ENTRY_ID_SOUNDS = "3_sounds"
    const val NAVIGATION_ENTRY_ID_EMPTY_WHATSAPP = "4_empty_whatsapp"
    const val NAVIGATION_ENTRY_ID_SQLITE_DATABASE = "5_sqlite_database"


    /**
     * Protobuf form of the three fixed entries, each converted with toProto, in the same order as
     * getPredefinedNavigationEntryList.
     */
    fun getDefaultProtoNavigationEntryList(context: Context): NavigationEntryList {
        return NavigationEntryList.newBuilder()
            .addEntries(getNavigationEntryForOpusPlayerFolder(context).toProto())
            .addEntries(getNavigationEntryForImages(context).toProto())
            .addEntries(getNavigationEntryForSounds(context).toProto())
            .build()
    }

    /**
     * Order of the result: WhatsApp entries (or one empty WhatsApp placeholder), then reconnect
     * entries, then Advanced Options folder entries, then the three fixed entries. A non-null
     * getSqliteDatabase switches the WhatsApp and folder entries to SQLite list sources limited to
     * audio.
     */
    fun getDefaultNavigationEntryList(
        context: Context,
        getSqliteDatabase: (() -> SQLiteDatabase)? = null,
        useDataBaseForMediaStoreAndFileLists: Boolean = false,
    ): List<NavigationEntry> {

        // Both lists are read once here and shared by the WhatsApp split, the folder split and the
        // reconnect check, so all three see the same data.
        val oldProjectFilePathsOrUris = Utility.getFilePathOrUriListFromOldProjectSharedPreferences(context)
        val advancedOptionsFilePaths = Utility.getAdvancedOptionsFilePathListFromOldProjectSharedPreferences(context)

        // Old project paths that match no Advanced Options path; every path in both lists must be
        // non-null, since the helpers use !! on it.
        val whatsAppFilePaths = getWhatsAppFilePathOrUriWithForbiddenPathFromOldProject(
            context = context,
            oldProjectFilePathOrUris = oldProjectFilePathsOrUris,
            savedAdvancedOptionsFilePath = advancedOptionsFilePaths
        )

        // Saved Advanced Options paths without a matching old project entry are only added
        // when SAF is not used.
        val usingSAF = OpusPlayerApp.isSAFUsed()
        // Old project paths that match an Advanced Options path, plus, when the flag is true, the
        // saved Advanced Options paths not already present.
        val advancedOptionsFilePathOrUris = getAdvancedOptionsFilePathOrUriWithForbiddenPathFromOldProject(
            context = context,
            oldProjectFilePathOrUris = oldProjectFilePathsOrUris,
            savedAdvancedOptionsFilePath = advancedOptionsFilePaths,
            includeAdvancedOptionsFilePath = !usingSAF
        )

        // WhatsApp
        val whatsAppNavigationEntryList = if (getSqliteDatabase != null){
            // Each WhatsApp entry shares the same localized WhatsApp name, because namePrefix is
            // null.
            getSqliteNavigationEntryFromFilePathsOrUris(
                context = context,
                streamTypeList = listOf(StreamType.AUDIO),
                filePathsOrUris = whatsAppFilePaths,
                getSqliteDatabase = getSqliteDatabase,
                iconId = R.drawable.whatsapp_logo,
                name = context.getString(R.string.whatsapp),
                namePrefix = null
            )
        } else {
            // Same paths as the SQLite branch, but listed straight from the folders, with
            // forbidden paths excluded.
            getNavigationEntriesFromFilePathsOrUris(
                context = context,
                filePathsOrUris = whatsAppFilePaths,
                iconId = R.drawable.whatsapp_logo,
                name = context.getString(R.string.whatsapp),
                namePrefix = null
            )
        }

        // Paths that have been selected in the Advanced Options
        val browseUtilityNavigationEntryList = if (getSqliteDatabase != null){
            // Empty name with a folder prefix gives numbered names such as "Folder 1", "Folder 2"
            // in list order.
            getSqliteNavigationEntryFromFilePathsOrUris(
                context = context,
                streamTypeList = listOf(StreamType.AUDIO),
                filePathsOrUris = advancedOptionsFilePathOrUris,
                getSqliteDatabase = getSqliteDatabase,
                iconId = R.drawable.baseline_folder_24,
                name = "",
                namePrefix = context.getString(R.string.folder)
            )
        }
        else {
            getNavigationEntriesFromFilePathsOrUris(
                context = context,
                filePathsOrUris = advancedOptionsFilePathOrUris,
                iconId = R.drawable.baseline_folder_24,
                name = "",
                namePrefix = context.getString(R.string.folder)
            )
        }

        // One "folder" navigation entry per saved Advanced Options path that still needs access,
        // shown right after the WhatsApp entries.
        val pathsNeedingGrant: List<String> = if (OpusPlayerApp.isSAFUsed()) {
            // Only with SAF can a saved path lack access; otherwise no reconnect entries are
            // built.
            getAdvancedOptionsMissingPathsForReconnect(context, oldProjectFilePathsOrUris, advancedOptionsFilePaths)
        } else {
            emptyList()
        }
        // Reconnect names are numbered from 1 on their own, separate from the numbering of the
        // folder entries.
        val reconnectNavigationEntryList: List<NavigationEntry> = buildPendingReconnectEntries(context, pathsNeedingGrant)

        // With no WhatsApp paths a placeholder with an empty list source keeps a WhatsApp entry at
        // the top.
        return if (whatsAppNavigationEntryList.isEmpty()){
            listOf(
                getEmptyWhatsAppNavigationEntry(context) // Empty WhatsApp navigation entry at the top
            ) +
                    reconnectNavigationEntryList +
                    browseUtilityNavigationEntryList +
                    listOf(
                getNavigationEntryForOpusPlayerFolder(context, useDataBaseForMediaStoreAndFileLists), // Application default directory
                getNavigationEntryForImages(context, useDataBaseForMediaStoreAndFileLists), // Images
                getNavigationEntryForSounds(context, useDataBaseForMediaStoreAndFileLists), // Sounds
            )
        } else {
            // Here the fixed entries are built with their default arguments.
            whatsAppNavigationEntryList +
                    reconnectNavigationEntryList +
                    browseUtilityNavigationEntryList +
                    listOf(
                getNavigationEntryForOpusPlayerFolder(context), // Application default directory
                getNavigationEntryForImages(context), // Images
                getNavigationEntryForSounds(context), // Sounds
            )
        }
    }

    /**
     * The three fixed entries only, without any saved paths.
     */
    fun getPredefinedNavigationEntryList(
        context: Context
    ): List<NavigationEntry>{
        return listOf(
            getNavigationEntryForOpusPlayerFolder(context),
            getNavigationEntryForImages(context),
            getNavigationEntryForSounds(context)
        )
    }

    /**
     * Paths saved in the Advanced Options that are NOT accessible (no entry in [oldProjectFilePathOrUris]).
     * Used to render a "grant access" entry in the navigation bar for each of them.
     */
    private fun getAdvancedOptionsMissingPathsForReconnect(
        context: Context,
        oldProjectFilePathOrUris: List<FilePathWithForbiddenPath>,
        savedAdvancedOptionsFilePath: List<String>
    ): List<String> {
        // A saved path counts as accessible when at least one old project path or tree URI matches
        // it, using the URI or file path rule depending on its form.
        val accessible = savedAdvancedOptionsFilePath.filter { advancedPath ->
            oldProjectFilePathOrUris.any { oldPathOrUri ->
                val pathOrUri = oldPathOrUri.path!!
                if (isDocumentFileOrTreeUri(context, pathOrUri)) {
                    isUriOfAFolderInFilePathList(context, pathOrUri, listOf(advancedPath))
                } else {
                    isFilePathOfAFolderInFilePathList(pathOrUri, listOf(advancedPath))
                }
            }
        }
        // Removes every accessible path, then duplicates; saved ["/a", "/b", "/b"] with "/a"
        // accessible gives ["/b"].
        return (savedAdvancedOptionsFilePath - accessible.toSet()).distinct()
    }

    /**
     * Builds one "folder" navigation entry per saved path that still needs access, named with the
     * localized folder label followed by its position (e.g. "Folder 1"). The entry id is the path
     * behind the reconnect prefix.
     */
    private fun buildPendingReconnectEntries(context: Context, pathsNeedingGrant: List<String>): List<NavigationEntry> {
        // Numbers start at 1, so index 0 gives the localized folder label followed by " 1".
        return pathsNeedingGrant.mapIndexed { index, path ->
            val folderName = "${context.getString(R.string.folder)} ${index + 1}"
            // Empty list source: the entry carries only the path in its id, no listing.
            NavigationEntry(
                navData = NavigationBarItemData(
                    id = "$NAV_ENTRY_ID_PREFIX_RECONNECT$path",
                    iconId = R.drawable.baseline_folder_24,
                    itemName = folderName
                ),
                listSource = FileListUtility.getEmptyListSource()
            )
        }
    }

    /**
     * Keeps old project paths in their original order; duplicates stay duplicated.
     */
    private fun getWhatsAppFilePathOrUriWithForbiddenPathFromOldProject(
        context: Context,
        oldProjectFilePathOrUris: List<FilePathWithForbiddenPath>,
        savedAdvancedOptionsFilePath: List<String>
    ): List<FilePathWithForbiddenPath> {
        val whatsAppFilePathOrUris = mutableListOf<FilePathWithForbiddenPath>()
        // A tree URI is compared through its document id, a plain path by suffix.
        oldProjectFilePathOrUris.forEach { oldProjectFilePathOrUri ->
            val advancedOptionsPathOrUriMatchFound = if (isDocumentFileOrTreeUri(context, oldProjectFilePathOrUri.path!!)){
                isUriOfAFolderInFilePathList(
                    context,
                    oldProjectFilePathOrUri.path!!,
                    savedAdvancedOptionsFilePath
                )
            } else {
                isFilePathOfAFolderInFilePathList(
                    oldProjectFilePathOrUri.path!!,
                    savedAdvancedOptionsFilePath
                )
            }
            // Only unmatched paths are kept, the exact complement of the matched set in the folder
            // helper.
            if(!advancedOptionsPathOrUriMatchFound){
                whatsAppFilePathOrUris.add(oldProjectFilePathOrUri)
            }
        }
        return whatsAppFilePathOrUris
    }

    /**
     * Drops a single trailing slash, so "/a/" and "/a" compare equal; "/a//" becomes "/a/".
     */
    private fun normalizeAdvancedOptionsPath(path: String): String =
        if (path.endsWith("/")) path.dropLast(1) else path

    /**
     * Result is unique by normalized path; the first occurrence wins.
     */
    private fun getAdvancedOptionsFilePathOrUriWithForbiddenPathFromOldProject(
        context: Context,
        oldProjectFilePathOrUris: List<FilePathWithForbiddenPath>,
        savedAdvancedOptionsFilePath: List<String>,
        includeAdvancedOptionsFilePath: Boolean = false
    ): List<FilePathWithForbiddenPath> {
        val advancedOptionsFilePathOrUris = mutableListOf<FilePathWithForbiddenPath>()
        // Same matching as the WhatsApp helper, but keeping the matches instead.
        oldProjectFilePathOrUris.forEach { oldProjectFilePathOrUri ->
            val advancedOptionsPathOrUriMatchFound = if (isDocumentFileOrTreeUri(context, oldProjectFilePathOrUri.path!!)){
                isUriOfAFolderInFilePathList(
                    context,
                    oldProjectFilePathOrUri.path!!,
                    savedAdvancedOptionsFilePath
                )
            } else {
                isFilePathOfAFolderInFilePathList(
                    oldProjectFilePathOrUri.path!!,
                    savedAdvancedOptionsFilePath
                )
            }
            // A matched old entry keeps its forbidden paths.
            if(advancedOptionsPathOrUriMatchFound){
                advancedOptionsFilePathOrUris.add(oldProjectFilePathOrUri)
            }
        }

        // Adds the saved Advanced Options paths that are not yet present
        if (includeAdvancedOptionsFilePath){
            // Seeded with all old project paths, not only the matched ones, so a saved path equal
            // to an unmatched old path (a WhatsApp one) is not added twice.
            val addedAdvancedOptionsFilePathOrUris = oldProjectFilePathOrUris
                .map { normalizeAdvancedOptionsPath(it.path!!) }
                .toMutableSet()
            // These are already in the set from the old list, so this adds nothing new but keeps
            // the set consistent with the result.
            addedAdvancedOptionsFilePathOrUris.addAll(
                advancedOptionsFilePathOrUris.map { normalizeAdvancedOptionsPath(it.path!!) }.toSet()
            )
            // Added paths have no forbidden paths; adding each normalized path to the set also
            // skips duplicates among the saved paths.
            savedAdvancedOptionsFilePath.forEach { savedAdvancedOptionsFilePath ->
                val normalizedPath = normalizeAdvancedOptionsPath(savedAdvancedOptionsFilePath)
                if (!addedAdvancedOptionsFilePathOrUris.contains(normalizedPath)){
                    advancedOptionsFilePathOrUris.add(FilePathWithForbiddenPath(savedAdvancedOptionsFilePath, null))
                    addedAdvancedOptionsFilePathOrUris.add(normalizedPath)
                }
            }
        }

        // Removes entries whose paths differ only by a trailing slash, keeping the first.
        return advancedOptionsFilePathOrUris
            .distinctBy { normalizeAdvancedOptionsPath(it.path!!) }
    }

    /**
     * True when the tree URI's document id points into one of the folders; throws if the string is
     * not a tree URI or has no document id.
     */
    private fun isUriOfAFolderInFilePathList(
        context: Context,
        uri: String,
        folderList: List<String>
    ): Boolean {
        // Document ids are split at ":"; for "primary:WhatsApp/Media" this gives ["primary",
        // "WhatsApp/Media"], and only the second part is used.
        val uriFilePath = DocumentsContract.getTreeDocumentId(Uri.parse(uri))!!.split(":")
        if (uriFilePath.size > 1){ // Relative path part after the volume id
            val uriPart = uriFilePath[1]
            for (advancedOptionsFilePath in folderList){
                // "/storage/emulated/0/WhatsApp/Media" ends with "WhatsApp/Media", so it matches.
                if (advancedOptionsFilePath.endsWith(uriPart)){
                    return true
                }
            }
        } else {
            // An id without ":" is compared as a whole, matching when it starts with a folder
            // path.
            val uriPart = uriFilePath[0]
            for (advancedOptionsFilePath in folderList){
                if (uriPart.startsWith(advancedOptionsFilePath)){
                    return true
                }
            }
        }
        return false
    }

    /**
     * True when a folder path ends with the given path, so "/storage/emulated/0/Music" matches
     * "Music" as well as itself.
     */
    private fun isFilePathOfAFolderInFilePathList(
        filePath: String,
        folderList: List<String>
    ): Boolean {
        for (advancedOptionsFilePath in folderList){
            if (advancedOptionsFilePath.endsWith(filePath)){
                return true
            }
        }
        return false
    }

    // SQLITE DATABASE
    fun getSqliteNavigationEntry(
        context: Context,
        getSqliteDatabase: () -> SQLiteDatabase,
        streamTypeList: List<StreamType>,
        addressType: AddressType = AddressType.DOCUMENT_FILE_URI,
        fixedRelativePathFilter: String? = null,
        idSuffix: String = "",
        navData: NavigationBarItemData = NavigationBarItemData(
            id = NAVIGATION_ENTRY_ID_SQLITE_DATABASE + idSuffix,
            iconId = R.drawable.whatsapp_logo,
            itemName = context.getString(R.string.whatsapp),
        )
    ): NavigationEntry {
        // The default navData id is the SQLite id plus idSuffix, so several SQLite entries can
        // coexist with distinct ids.
        return NavigationEntry(
            navData = navData,
            listSource = getSqliteListSource(
                getSqliteDatabase = getSqliteDatabase,
                streamTypeList = streamTypeList,
                addressType = addressType,
                fixedRelativePathFilter = fixedRelativePathFilter
            )
        )
    }

    /**
     * The database is obtained through the supplied function, not opened here.
     */
    private fun getSqliteListSource(
        getSqliteDatabase: () -> SQLiteDatabase,
        streamTypeList: List<StreamType>,
        addressType: AddressType = AddressType.DOCUMENT_FILE_URI,
        fixedRelativePathFilter: String? = null,
    ): ListSource.SqliteDatabase {
        // Lists only the level given by fixedRelativePathFilter, not subfolders, and keeps
        // addresses valid after a rename.
        return ListSource.SqliteDatabase(
            getSqliteDataBase = getSqliteDatabase,
            streamTypeList = streamTypeList,
            isQueryRecursively = false,
            addressType = addressType,
            fixedRelativePathFilter = fixedRelativePathFilter,
            isAddressValidAfterRenamed = true
        )
    }

    // OPUS PLAYER FOLDER
    fun getNavigationEntryForOpusPlayerFolder(
        context: Context,
        useDataBase: Boolean = false,
        getSqliteDatabase: (() -> SQLiteDatabase)? = null,
    ): NavigationEntry{
        // List source comes from FileListUtility's app folder listing.
        return NavigationEntry(
            navData = getNavigationBarItemDataForOpusPlayerFolder(context),
            listSource = FileListUtility.getListSourceForOpusPlayerFolder(context = context)
        )
    }

    /**
     * Uses the app's own resources for icon and name, unlike the other entries, which use the
     * library's.
     */
    fun getNavigationBarItemDataForOpusPlayerFolder(context: Context): NavigationBarItemData{
        return NavigationBarItemData(
            id = NAVIGATION_ENTRY_ID_OPUS_PLAYER,
            iconId = com.cymeza.opusplayer3.R.drawable.app_icon,
            itemName = context.getString(com.cymeza.opusplayer3.R.string.app_name)
        )
    }


    // IMAGES FOLDER
    fun getNavigationEntryForImages(
        context: Context,
        useDataBase: Boolean = false,
        getSqliteDatabase: (() -> SQLiteDatabase)? = null,
    ): NavigationEntry{
        // List source comes from FileListUtility's images listing.
        return NavigationEntry(
            navData = getNavigationBarItemDataForImages(context),
            listSource = FileListUtility.getListSourceForImages()
        )
    }

    /**
     * Fixed id, image icon and localized images name.
     */
    fun getNavigationBarItemDataForImages(context: Context): NavigationBarItemData{
        return NavigationBarItemData(
            id = NAVIGATION_ENTRY_ID_IMAGES,
            iconId = R.drawable.baseline_image_24,
            itemName = context.getString(R.string.images)
        )
    }


    // SOUNDS FOLDER
    fun getNavigationEntryForSounds(
        context: Context,
        useDataBase: Boolean = false,
        getSqliteDatabase: (() -> SQLiteDatabase)? = null,
    ): NavigationEntry{
        // List source comes from FileListUtility's sounds listing.
        return NavigationEntry(
            navData = getNavigationBarItemDataForSounds(context),
            listSource = FileListUtility.getListSourceForSounds(context)
        )
    }

    /**
     * Fixed id, music note icon and localized sounds name.
     */
    fun getNavigationBarItemDataForSounds(context: Context): NavigationBarItemData{
        return NavigationBarItemData(
            id = NAVIGATION_ENTRY_ID_SOUNDS,
            iconId = R.drawable.baseline_music_note_24,
            itemName = context.getString(R.string.sounds)
        )
    }

    /**
     * One entry per path, with the path itself as entry id. A list source is chosen by the form of
     * the path: document or tree URI, file URI, or plain path.
     */
    fun getNavigationEntriesFromFilePathsOrUris(
        context: Context,
        filePathsOrUris: List<FilePathWithForbiddenPath>,
        iconId: Int  = R.drawable.whatsapp_logo,
        name: String = "WhatsApp",
        namePrefix: String? = null
    ): List<NavigationEntry>{
        return filePathsOrUris.mapIndexed { index, folderWithForbiddenFolders ->
            val listSource = if (isDocumentFileOrTreeUri(context, folderWithForbiddenFolders.path!!)) {
                // A document or tree URI is listed through the document file API, without
                // forbidden paths.
                FileListUtility.getListSourceForDocumentFile(folderWithForbiddenFolders.path!!)
            } else {
                // A file URI is turned into a plain path first; if that fails the empty string is
                // used.
                if (isFileUri(folderWithForbiddenFolders.path!!)) {
                    // Audio, video and image files are listed; null forbidden paths become an
                    // empty exclusion list.
                    FileListUtility.getListSourceForFileDirectory(
                        getFilePathFromUriString(folderWithForbiddenFolders.path!!) ?: "",
                        listOf(
                            StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE
                        ),
                        excludedPaths = (folderWithForbiddenFolders.forbiddenPaths?: listOf())
                    )
                } else {
                    FileListUtility.getListSourceForFileDirectory(
                        folderWithForbiddenFolders.path!!,
                        listOf(
                            StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE
                        ),
                        excludedPaths = (folderWithForbiddenFolders.forbiddenPaths?: listOf())
                    )
                }
            }
            // With a prefix the name is numbered by position, index 2 giving "prefix 3"; otherwise
            // every entry gets the same name.
            val entryName = if (namePrefix != null){
                "$namePrefix ${index + 1}"
            } else {
                name
            }
            // Id is the stored path or URI unchanged, not the converted file path.
            NavigationEntry(
                navData = getNavigationBarItemDataForOlderProjectFilePath(
                    context = context,
                    filePath = folderWithForbiddenFolders.path!!,
                    iconId = iconId,
                    itemName = entryName
                ),
                listSource = listSource
            )
        }
    }

    /**
     * SQLite counterpart of getNavigationEntriesFromFilePathsOrUris: the path becomes a query
     * filter instead of a folder to list.
     */
    private fun getSqliteNavigationEntryFromFilePathsOrUris(
        context: Context,
        streamTypeList: List<StreamType>,
        filePathsOrUris: List<FilePathWithForbiddenPath>,
        getSqliteDatabase: () -> SQLiteDatabase,
        iconId: Int  = R.drawable.whatsapp_logo,
        name: String = context.getString(R.string.whatsapp),
        namePrefix: String? = null
    ): List<NavigationEntry>{
        // Document and tree URIs are filtered by the URI string with DOCUMENT_FILE_URI addresses;
        // file URIs and paths use FILE_PATH addresses.
        return filePathsOrUris.mapIndexed { index, folderWithForbiddenFolders ->
            val listSource = if (isDocumentFileOrTreeUri(context, folderWithForbiddenFolders.path!!)) {
                getSqliteListSource(
                    getSqliteDatabase = getSqliteDatabase,
                    streamTypeList = streamTypeList,
                    addressType = AddressType.DOCUMENT_FILE_URI,
                    fixedRelativePathFilter = folderWithForbiddenFolders.path
                )
            } else {
                if (isFileUri(folderWithForbiddenFolders.path!!)) {
                    // Converted path may be null here, and is passed on as it is.
                    getSqliteListSource(
                        getSqliteDatabase = getSqliteDatabase,
                        streamTypeList = streamTypeList,
                        addressType = AddressType.FILE_PATH,
                        fixedRelativePathFilter = getFilePathFromUriString(folderWithForbiddenFolders.path!!)
                    )
                } else {
                    getSqliteListSource(
                        getSqliteDatabase = getSqliteDatabase,
                        streamTypeList = streamTypeList,
                        addressType = AddressType.FILE_PATH,
                        fixedRelativePathFilter = folderWithForbiddenFolders.path
                    )
                }
            }
            // Same naming rule as the non-SQLite builder.
            val entryName = if (namePrefix != null){
                "$namePrefix ${index + 1}"
            } else {
                name
            }
            // Same id rule as the non-SQLite builder: the stored path or URI.
            NavigationEntry(
                navData = getNavigationBarItemDataForOlderProjectFilePath(
                    context = context,
                    filePath = folderWithForbiddenFolders.path!!,
                    iconId = iconId,
                    itemName = entryName
                ),
                listSource = listSource
            )
        }
    }

    /**
     * Placeholder used when no WhatsApp path exists; it has WhatsApp's icon and name but lists
     * nothing.
     */
    fun getEmptyWhatsAppNavigationEntry(
        context: Context
    ): NavigationEntry {
        // The constant goes in as filePath, which becomes the id.
        return NavigationEntry(
            navData = getNavigationBarItemDataForOlderProjectFilePath(context, NAVIGATION_ENTRY_ID_EMPTY_WHATSAPP),
            listSource = FileListUtility.getEmptyListSource()
        )
    }

    /**
     * Builds item data whose id is the given path or URI, with WhatsApp icon and name unless
     * overridden.
     */
    private fun getNavigationBarItemDataForOlderProjectFilePath(
        context: Context,
        filePath: String,
        iconId: Int = R.drawable.whatsapp_logo,
        itemName: String = context.getString(R.string.whatsapp)
    ): NavigationBarItemData{
        return NavigationBarItemData(
            id = filePath,
            iconId = iconId,
            itemName = itemName
        )
    }
}
