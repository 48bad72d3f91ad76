/*
 * Helpers that map scanned media items to voice-note database records, keep the voice-note table
 * in step with a list of items, and assemble what a list manager needs when its source is a SQLite
 * database. getSqliteDatabaseListManagerComponents builds a finder over the source's database and
 * wraps it with an optional tree-containment predicate and an optional mime-type filter. It then
 * picks a deleter, renamer and sharer, and caller-supplied factories take precedence over the
 * database-backed defaults. The record helpers all store 0 for date and duration when the item has
 * none.
 */
package com.cymeza.opusplayer3.dataaccess

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract

import com.cymeza.opusplayer3.R
import com.cymeza.opusplayer3.dataaccess.sqlite.SqliteMediaFilterProvider
import com.cymeza.opusplayer3.filelist.SqliteDatabaseMediaItemDeleter
import com.cymeza.opusplayer3.filelist.SqliteDatabaseMediaItemRenamer
import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.VerticalOrDBFilter
import com.cymeza.sqlitedatabase.VoiceNoteRecord
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaFilterProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.WithFilterMediaItemsFinder
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.android.ListSource
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.fileslist.android.model.DocumentFileMediaItemDeleter
import com.obdatec.fileslist.android.model.FileMediaItemDeleter
import com.obdatec.fileslist.android.model.MediaStoreMediaItemDeleter
import com.obdatec.fileslist.android.model.WithIntentStarterMediaItemSharer
import com.obdatec.fileslist.model.ListManagerComponents
import com.obdatec.fileslist.model.MediaItemDeleter
import com.obdatec.fileslist.model.MediaItemRenamer
import com.obdatec.fileslist.model.MediaItemSharer
import com.obdatec.utility.file.TreeContainmentChecker

object DataAccessUtility {

    /**
     * Overwrites name, date, duration and file path on the given record in place and returns that
     * same instance; nothing is saved here.
     */
    fun updateVoiceNoteRecordFromMediaItem(mediaItem: MediaItem, voiceNoteRecord: VoiceNoteRecord): VoiceNoteRecord {
        voiceNoteRecord.name = mediaItem.data.displayName
        voiceNoteRecord.date = (mediaItem.data.date ?: 0).toLong()
        voiceNoteRecord.duration = (mediaItem.data.durationInMilliseconds ?: 0).toLong()
        voiceNoteRecord.filePath = mediaItem.address
        return voiceNoteRecord
    }

    /**
     * Uses the same field mapping as updateVoiceNoteRecordFromMediaItem but on a new record;
     * updateVoiceNotesTableWithMediaItems uses it when no stored record can be read.
     */
    fun getVoiceNoteRecordFromMediaItem(mediaItem: MediaItem): VoiceNoteRecord {
        val voiceNoteRecord = VoiceNoteRecord()
        voiceNoteRecord.name = mediaItem.data.displayName
        voiceNoteRecord.date = (mediaItem.data.date ?: 0).toLong()
        voiceNoteRecord.duration = (mediaItem.data.durationInMilliseconds ?: 0).toLong()
        voiceNoteRecord.filePath = mediaItem.address
        return voiceNoteRecord
    }

    /**
     * Compares only date and duration, so a changed name or path never counts as an update;
     * returns true if either field was overwritten. Example: a stored date of 0 and an item with a
     * null date gives 0 after the default, so no change is reported.
     */
    fun updateVoiceNoteRecordIfChanged(mediaItem: MediaItem, voiceNoteRecord: VoiceNoteRecord): Boolean {
        var hasUpdate = false
        val date = (mediaItem.data.date ?: 0).toLong()
        if (voiceNoteRecord.date != date) {
            hasUpdate = true
            voiceNoteRecord.date = date
        }
        val duration = (mediaItem.data.durationInMilliseconds ?: 0).toLong()
        if (voiceNoteRecord.duration != duration) {
            hasUpdate = true
            voiceNoteRecord.duration = duration
        }
        return hasUpdate
    }

    /**
     * True for names that contain "_tmp" anywhere or end in ".bak", ignoring case, e.g.
     * "take_TMP.opus" or "note.BAK"; a null name gives false.
     */
    private fun excludeTempAndBak(displayName: String?): Boolean {
        return displayName?.contains("_tmp", ignoreCase = true) == true
            || displayName?.endsWith(".bak", ignoreCase = true) == true
    }

    /**
     * Matches only the exact name ".nomedia", in any case; null gives false.
     */
    fun excludeNoMediaFiles(displayName: String?): Boolean {
        return displayName?.equals(".nomedia", ignoreCase = true) == true
    }

    /**
     * Returns the decoded segment that follows "tree" in the path, e.g. segments [tree, X,
     * document, Y] give decode(X); returns null when there is no "tree" segment or it is the last
     * one.
     */
    private fun decodedTreeIdFromUriIfPresent(u: Uri): String? {
        val parts = u.pathSegments ?: return null
        val i = parts.indexOf("tree")
        return if (i >= 0 && i + 1 < parts.size) Uri.decode(parts[i + 1]) else null
    }

    fun getSqliteDatabaseListManagerComponents(
        context: Context,
        dao: GeneralDao,
        streamType: StreamType = StreamType.AUDIO,
        src: ListSource.SqliteDatabase,
        dateFromStringProvider: DateFromStringProvider,
        nameFromAddressProvider: NameFromAddressProvider,
        withManualFilter: ((ListSource) -> Boolean)?,
        provideMediaItemRenamer: ((ListSource) -> MediaItemRenamer?)?,
        provideMediaItemDeleter: ((ListSource) -> MediaItemDeleter?)?,
        provideMediaItemSharer: ((ListSource) -> MediaItemSharer?)?,
    ): ListManagerComponents {
        // Stays null unless the source is a document-file tree with a non-blank fixed path; null
        // means the finder below gets no address predicate.
        val isTreeAddress: ((String) -> Boolean)?
        when (src.addressType) {
            AddressType.DOCUMENT_FILE_URI -> {
                val fixedFilterPath = src.fixedRelativePathFilter
                if (!fixedFilterPath.isNullOrBlank()) {
                    val selectedTreeUri = Uri.parse(fixedFilterPath)!!
                    val containment = TreeContainmentChecker(context, selectedTreeUri)
                    val expectedAuthority = selectedTreeUri.authority
                    // Tree id of the selected tree, compared below with the tree id found in each
                    // incoming address.
                    val expectedTreeId = DocumentsContract.getTreeDocumentId(selectedTreeUri).removePrefix("document/")
                    // Accepts only document URIs of the same provider that lie inside the selected tree
                    isTreeAddress = { address ->
                        runCatching {
                            // runCatching turns any parse or provider exception into a rejection
                            // through getOrDefault(false).
                            val uri = Uri.parse(address)
                            uri.scheme == "content" &&
                                uri.authority == expectedAuthority &&
                                DocumentsContract.isDocumentUri(context, uri) &&
                                containment.contains(context, uri) &&
                                run {
                                    // A document URI with no tree segment is accepted once the
                                    // containment check has passed; one from a different tree is
                                    // rejected.
                                    val incomingTree = decodedTreeIdFromUriIfPresent(uri)
                                    incomingTree == null || incomingTree == expectedTreeId
                                }
                        }.getOrDefault(false)
                    }
                } else {
                    isTreeAddress = null
                }
            }

            AddressType.FILE_PATH,
            AddressType.MEDIA_STORE_URI -> {
                isTreeAddress = null
            }
        }
        val dataBase = src.getSqliteDataBase()!!

        // Finder over the source database, sorted by date and then name, both descending, and
        // given the source's fixed path as folder prefix.
        val mediaItemsFinder = VoiceNoteMediaItemsFinder(
            context,
            dataBase,
            dateFromStringProvider,
            nameFromAddressProvider,
            false,
            folderPathPrefix = src.fixedRelativePathFilter,
            addressType = src.addressType,
            getSortOrderKeywordsCallback = { listOf("DESC", "DESC") },
            getColumnNamesForSortOrderCallback = { listOf("date", "name") },
            false
        )
        // Only the include-address predicate is passed; the other filter slots are null.
        val mediaItemsFinderWithStaticFilters = WithFilterMediaItemsFinder(
            mediaItemsFinder,
            null,
            null,
            null,
            null,
            includeAddressPredicate = isTreeAddress
        )

        // The mime-type filter from the source's stream types is added only when a manual-filter
        // callback exists and returns true for this source.
        val asyncMediaItemsProvider: AsyncMediaItemsProvider = if (withManualFilter != null && withManualFilter(src)) {
            mediaItemsFinderWithStaticFilters.addFilterToSqliteDatabaseAsyncMediaItemProvider(src)
        } else {
            mediaItemsFinderWithStaticFilters
        }

        val mediaFilterProvider: MediaFilterProvider = SqliteMediaFilterProvider()

        // Picks the file deleter that matches how addresses are stored; the when covers every
        // AddressType, so a new type must be handled here before it compiles.
        val fileDeleter: MediaItemDeleter = when (src.addressType) {
            AddressType.DOCUMENT_FILE_URI -> DocumentFileMediaItemDeleter(context)
            AddressType.FILE_PATH -> FileMediaItemDeleter()
            AddressType.MEDIA_STORE_URI -> MediaStoreMediaItemDeleter(context)
        }

        // A caller-supplied deleter wins; otherwise the database deleter gets the dao and the file
        // deleter chosen above.
        val mediaItemDeleter = provideMediaItemDeleter?.invoke(src) ?: SqliteDatabaseMediaItemDeleter(
            dao = dao,
            fileDeleter = fileDeleter
        )
        val mediaItemRenamer = provideMediaItemRenamer?.invoke(src) ?: SqliteDatabaseMediaItemRenamer(dao = dao)
        // The third argument is true only for plain file paths; the authority comes from the app's
        // string resources.
        val mediaItemSharer = provideMediaItemSharer?.invoke(src) ?: WithIntentStarterMediaItemSharer(
            context,
            src.addressType,
            src.addressType == AddressType.FILE_PATH,
            context.getString(R.string.file_provider_authority)
        )

        return ListManagerComponents(
            mediaItemsProvider = asyncMediaItemsProvider,
            mediaFilterProvider = mediaFilterProvider,
            streamType = streamType,
            maxNumberOfMediaItemListenerCallback = 100,
            mediaItemDeleter = provideMediaItemDeleter?.invoke(src) ?: mediaItemDeleter,
            mediaItemSharer = mediaItemSharer,
            mediaItemRenamer = provideMediaItemRenamer?.invoke(src) ?: mediaItemRenamer
        )
    }

    /**
     * Returns early on an empty list; otherwise removes voice-note rows through one
     * VerticalOrDBFilter on the file_path column, built from every item's address.
     */
    fun removeMediaItemsFromDatabase(dao: GeneralDao, mediaItems: List<MediaItem>) {
        if (mediaItems.isEmpty()) { return }
        val paths = mediaItems.map { it.address }
        val filter = VerticalOrDBFilter(
            "file_path",
            paths.toTypedArray()
        )
        dao.remove(VoiceNoteTable.getTable(), filter)
    }

    /**
     * Works as an upsert: each record is read by address and updated only when date or duration
     * changed. If the lookup or the cast throws, including when no record comes back, a new record
     * is built and saved. A failed save is only printed and the loop goes on, so one bad item does
     * not stop the rest.
     */
    fun updateVoiceNotesTableWithMediaItems(dao: GeneralDao, mediaItems: List<MediaItem>) {
        for (mediaItem in mediaItems) {
            try {
                val voiceNoteRecord = dao.getRecordByPrimaryKey(
                    VoiceNoteTable.getTable(), mediaItem.address
                ) as VoiceNoteRecord
                val modified = updateVoiceNoteRecordIfChanged(mediaItem, voiceNoteRecord)
                if (modified) { println("DMESSAGE: updateVoiceNotesTableWithMediaItems: modified - ${mediaItem.address} - ${mediaItem.data.displayName} ") }
                if (modified) {
                    dao.update(voiceNoteRecord)
                }
            } catch (e: Exception) {
                val voiceNoteRecord = getVoiceNoteRecordFromMediaItem(mediaItem)
                println("DMESSAGE: updateVoiceNotesTableWithMediaItems: exception ${mediaItem.address} - ${mediaItem.data.displayName} ")
                try {
                    dao.save(voiceNoteRecord)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
