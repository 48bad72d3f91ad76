/*
 * Attaches category group ids to media items in two ways: live, by turning each category change
 * into one enrichment per affected address, and on first appearance, by looking up the items' file
 * paths in the voice-note table; both set the id through withGroupId.
 */
package com.cymeza.opusplayer3.filelist.categories

import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.VerticalOrDBFilter
import com.cymeza.sqlitedatabase.VoiceNoteRecord
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemEnricher
import com.obdatec.fileslist.model.MediaItemEnrichment
import com.obdatec.fileslist.withGroupId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

class CategoryMediaItemEnricher(
    changeSource: MediaItemCategoryChangeSource,
    private val dao: GeneralDao,
) : MediaItemEnricher {

    /**
     * Changes are handled one after another in arrival order, and an empty address list emits
     * nothing.
     */
    override val enrichments: Flow<MediaItemEnrichment> =
        changeSource.changes.flatMapConcat { change ->
            flow {
                change.mediaAddresses.forEach { address ->
                    emit(
                        MediaItemEnrichment(
                            address
                        ) {
                            // A null categoryId is passed on as is.
                            it.withGroupId(change.categoryId)
                        }
                    )
                }
            }
        }

    override suspend fun enrichOnAppear(items: List<MediaItem>): List<MediaItem> {
        println("DMESSAGE: CategoryMediaItemEnricher enrichOnAppear with items=$items")
        // Returning early skips the database query for an empty list.
        if (items.isEmpty()) return items
        val files = items.map { item -> item.address }.toTypedArray()
        // Matches any record whose file_path equals one of the addresses.
        val filter = VerticalOrDBFilter("file_path", files)
        val records = dao.getRecords(VoiceNoteTable.getTable(), filter) as List<VoiceNoteRecord>
        println("DMESSAGE: CategoryMediaItemEnricher enrichOnAppear with records=$records")
        // If two records share a path, the later one wins.
        val groupIdById = records.associate { it.filePath to it.groupID }
        return items.map { item ->
            // Non-positive group ids mean the item has no category
            val groupId = groupIdById[item.address].takeIf { (it ?: 0) > 0 }
            item.withGroupId(groupId)
        }
    }
}
