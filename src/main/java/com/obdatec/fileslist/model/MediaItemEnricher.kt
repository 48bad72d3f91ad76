package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.database.MediaItem
import kotlinx.coroutines.flow.Flow

/**
 * A contract for enriching media items with additional data.
 *
 * Enrichments that become available later are emitted through [enrichments].
 */
interface MediaItemEnricher {
    /**
     * Enriches the given items when they appear.
     *
     * @param items Media items that have appeared.
     * @return A list of media items.
     */
    suspend fun enrichOnAppear(
        items: List<MediaItem>
    ): List<MediaItem>

    /**
     * Emits enrichment updates.
     */
    val enrichments: Flow<MediaItemEnrichment>
}
