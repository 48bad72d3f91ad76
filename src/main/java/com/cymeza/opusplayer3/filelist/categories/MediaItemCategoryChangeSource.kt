package com.cymeza.opusplayer3.filelist.categories

import kotlinx.coroutines.flow.Flow

/**
 * Source of category → media item associations used by [CategoryMediaItemEnricher].
 */
interface MediaItemCategoryChangeSource {
    /** Emits changes of the category assigned to media items. */
    val changes: Flow<CategoryChange>
}
