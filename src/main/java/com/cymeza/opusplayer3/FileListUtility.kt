/*
 * Builds ListSource values that describe where media should be listed from: the app's own folders,
 * device-wide sounds, all images, a document tree, a plain directory, or nothing. The choice
 * between a MediaStore query and a file-system walk depends on OpusPlayerApp.isMediaStoreUsed() or
 * on the Android version. Before building a file-system source, the code first makes sure the app
 * folder exists under external storage. A SqliteDatabase source can also be turned into a concrete
 * file-path or document-tree source. Nothing is cached, and each call rebuilds its source; the
 * only side effect is creating the app folder.
 */
package com.cymeza.opusplayer3

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import com.obdatec.dataaccess.android.model.file.getListOfMimeTypePrefixFromStreamTypeList
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.AddressType
import java.io.File

object FileListUtility {
    fun getListSourceForOpusPlayerFolder(context: Context): ListSource {
        // The MediaStore branch lists audio, video and images, limited to the app's three public
        // relative folders, one for each media type.
        return if (OpusPlayerApp.isMediaStoreUsed()) {
            ListSource.MediaStore(
                    listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE),
                    fixedRelativePathFilter = listOf(
                            Utility.getAppPublicFolderAudiosRelativePath(context),
                            Utility.getAppPublicFolderVideosRelativePath(context),
                            Utility.getAppPublicFolderImagesRelativePath(context)
                    )
            )
        } else {
            // If directory creation throws, the assignment below never runs, so this keeps its
            // initial value and the catch branch builds the source from that value.
            var crashFolderString = ""
            try {
                // Creates the app folder if it is missing, which can throw IllegalStateException.
                crashFolderString = getAppFolderPathForAndroid9Less(context)
                ListSource.FileDirectory(crashFolderString, listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                ListSource.FileDirectory(crashFolderString, listOf(StreamType.AUDIO, StreamType.VIDEO, StreamType.IMAGE))
            }
        }
    }

    fun getListSourceForSounds(context: Context): ListSource {
        // From Android 10 (Q) onward, the choice depends only on the OS version, not on
        // isMediaStoreUsed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Lists audio from every known relative path except the app's own audio folder, the
            // music folder and the root; see the helper below.
            ListSource.MediaStore(
                    streamTypeList = listOf(StreamType.AUDIO),
                    fixedRelativePathFilter = getAllAudioRelativePathsExcludedVoicePostRecorderAndParentsFolders(context)
            )
        } else {
            var crashFolderString = ""
            try {
                crashFolderString = getAppFolderPathForAndroid9Less(context)
                // Scans the whole external storage root for audio but skips the app folder, so the
                // player's own files are not listed as sounds.
                ListSource.FileDirectory(
                        Environment.getExternalStorageDirectory().absolutePath,
                        listOf(StreamType.AUDIO),
                        excludedPaths = listOf(crashFolderString)
                )
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                ListSource.FileDirectory(
                        Environment.getExternalStorageDirectory().absolutePath,
                        listOf(StreamType.AUDIO),
                        excludedPaths = listOf(crashFolderString)
                )
            }
        }
    }

    fun getListSourceForImages(): ListSource {
        // No relative path filter is given, so every image the MediaStore exposes qualifies.
        return ListSource.MediaStore(
                streamTypeList = listOf(StreamType.IMAGE)
        )
    }

    fun getListSourceForDocumentFile(folderUri: String, isQueryRecursively: Boolean = true): ListSource {
        val treeUri = Uri.parse(folderUri)
        return ListSource.DocumentFileFolder(
                folderUri = treeUri,
                isQueryRecursively = isQueryRecursively
        )
    }

    /**
     * Defaults to audio and video only, recursive, with nothing excluded.
     */
    fun getListSourceForFileDirectory(directoryFilePath: String,
                                      streamTypeList: List<StreamType> = listOf(StreamType.AUDIO, StreamType.VIDEO),
                                      getRecursively: Boolean = true,
                                      excludedPaths: List<String> = listOf()): ListSource {
        return ListSource.FileDirectory(
                directoryFilePath = directoryFilePath,
                streamTypeList = streamTypeList,
                getRecursively = getRecursively,
                excludedPaths = excludedPaths
        )
    }

    fun getEmptyListSource(): ListSource.Empty {
        return ListSource.Empty
    }

    /**
     * Takes every audio relative path and drops the app's audio folder and the music folder, each
     * with and without a trailing separator, plus the bare separator. List.minus removes only the
     * first occurrence of each value, so later duplicates stay. For example, with separator "/"
     * and music folder "Music", both "Music" and "Music/" are removed.
     */
    fun getAllAudioRelativePathsExcludedVoicePostRecorderAndParentsFolders(context: Context): List<String> {
        val appPublicFolder = Utility.getAppPublicFolderAudiosRelativePath(context)
        val appPublicFolderWithFileSeparator = Utility.getAppPublicFolderAudiosRelativePath(context) + File.separator
        // Without a music folder name, both fallbacks collapse to the bare separator, which is
        // removed anyway.
        val musicFolder = Utility.musicFolderName ?: File.separator
        val musicFolderWithFileSeparator = (Utility.musicFolderName ?: "") + File.separator
        val audiosFolders = com.obdatec.utility.android.Utility.getAllAudioRelativePaths(context)
        return audiosFolders
                .minus(appPublicFolder)
                .minus(appPublicFolderWithFileSeparator)
                .minus(musicFolder)
                .minus(musicFolderWithFileSeparator)
                .minus(File.separator)
    }

    /**
     * Returns the absolute path of a folder named by R.string.folder_name directly under the
     * external storage root, creating it on first use.
     */
    fun getAppFolderPathForAndroid9Less(context: Context): String {
        var appFolder =
            File(android.os.Environment.getExternalStorageDirectory(), context.resources.getString(R.string.folder_name))
        if (!appFolder.exists()) {
            // mkdir creates only the last level, so it fails when the parent is missing or not
            // writable; the failure surfaces as IllegalStateException, which both callers above
            // catch.
            val opusFileCreated = appFolder.mkdir()
            if (!opusFileCreated)
                throw IllegalStateException("Can't create the directory ${appFolder.absolutePath}")
        }
        return appFolder.absolutePath
    }

    /**
     * Mappa un [ListSource.SqliteDatabase] (filtro SQL “virtuale”) a una sorgente reale:
     *  - FILE_PATH -> FileDirectory
     *  - DOCUMENT_FILE_URI -> DocumentFileFolder
     *  - MEDIA_STORE_URI -> null
     *
     * NB: per DOCUMENT_FILE_URI serve la URI tree della root.
     */
    fun toOverlayFsListSource(
            sql: ListSource.SqliteDatabase,
            streamTypeList: List<StreamType>,
            folderPathOverride: String? = null,
            treeUriOverride: Uri? = null,
            recurse: Boolean = true,
            excludedPaths: List<String> = emptyList()
    ): ListSource? {
        return when (sql.addressType) {
            AddressType.FILE_PATH -> {
                // An explicit folder path wins over the filter stored in the SQL source; a null or
                // blank result yields no source.
                val path = folderPathOverride ?: sql.fixedRelativePathFilter
                if (path.isNullOrBlank()) null else ListSource.FileDirectory(
                        directoryFilePath = path,
                        streamTypeList = streamTypeList,
                        getRecursively = recurse,
                        excludedPaths = excludedPaths
                )
            }
            AddressType.DOCUMENT_FILE_URI -> {
                // An explicit tree URI wins; otherwise the stored filter string is parsed, and any
                // parse exception becomes null.
                val treeUri = treeUriOverride ?: sql.fixedRelativePathFilter?.let {
                    runCatching { Uri.parse(it) }.getOrNull()  // supporta anche se arriva come string
                }
                // The mime type prefixes are derived from the requested stream types.
                if (treeUri == null) null else ListSource.DocumentFileFolder(
                        treeUri,
                        recurse,
                        null,
                        getListOfMimeTypePrefixFromStreamTypeList(streamTypeList),
                        null
                )
            }
            AddressType.MEDIA_STORE_URI -> {
                null
            }
        }
    }
}
