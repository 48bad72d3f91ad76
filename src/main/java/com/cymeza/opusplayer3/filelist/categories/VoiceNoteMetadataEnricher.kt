/*
 * Adds category and description data to media items from two sources. A live flow turns each
 * category change into one enrichment per listed address, which sets that item's group id to the
 * change's category id. When items appear, one query looks them up in the voice note table by file
 * path and applies the stored group id and description.
 */
package com.cymeza.opusplayer3.filelist.categories

import com.cymeza.sqlitedatabase.GeneralDao
import com.cymeza.sqlitedatabase.VerticalOrDBFilter
import com.cymeza.sqlitedatabase.VoiceNoteRecord
import com.cymeza.sqlitedatabase.VoiceNoteTable
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemEnricher
import com.obdatec.fileslist.model.MediaItemEnrichment
import com.obdatec.fileslist.withDescription
import com.obdatec.fileslist.withGroupId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow

class VoiceNoteMetadataEnricher(
    changeSource: MediaItemCategoryChangeSource,
    private val dao: GeneralDao
) : MediaItemEnricher {

    override val enrichments: Flow<MediaItemEnrichment> = changeSource.changes
        .flatMapConcat { change ->
            flow {
                change.mediaAddresses.forEach { address ->
                    emit(
                        MediaItemEnrichment(address = address) { item ->
                            item.withGroupId(change.categoryId)
                        }
                    )
                }
            }
        }

    override suspend fun enrichOnAppear(items: List<MediaItem>): List<MediaItem> {
        if (items.isEmpty()) return items

        val filter = VerticalOrDBFilter(
            "file_path",
            items.map { it.address }.toTypedArray(),
        )
        @Suppress("UNCHECKED_CAST")
        val records = dao.getRecords(VoiceNoteTable.getTable(), filter) as List<VoiceNoteRecord>
        // If several records share a file path, associate keeps the last one.
        val categoryIdByAddress = records.associate { it.filePath to it.groupID }
        val descriptionByAddress = records.associate { it.filePath to it.description }

        return items.map { item ->
            // Non-positive group ids mean "no category"
            val categoryId = categoryIdByAddress[item.address]?.takeIf { it > 0 }
            val description = descriptionByAddress[item.address]
            item
                .withGroupId(categoryId)
                .let { enrichedItem ->
                    when {
                        // A missing or blank description is not applied.
                        description.isNullOrBlank() -> enrichedItem
                        else -> enrichedItem.withDescription(description)
                    }
                }
        }
    }
}
