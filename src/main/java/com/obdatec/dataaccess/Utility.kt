/*
 * Builds SQL-style selection and sort-order strings from column names and filter keywords, syncs a
 * local store against an asynchronous media provider, and maps stream types to mime-type prefixes.
 * The selection builders join each keyword's getSelectionString output for its column. The sync
 * loads the stored addresses first, lets each provider batch upsert items and strike their
 * addresses from that set, then deletes whatever is left once the provider reports no more items.
 */
package com.obdatec.dataaccess

import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.filter.FilterKeyword
import com.obdatec.dataaccess.model.filter.MediaFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking

/**
 * Without keywords, each column gets an IsEqualFilterKeyword; given keywords must have at least as
 * many entries as columnNames or indexing fails, and empty columnNames yields an empty string.
 */
fun getAndSelectionFromColumnNames(columnNames: Array<String>, keywords: Array<FilterKeyword>? = null): String {
    val localKeywords = keywords ?: Array(columnNames.size) { FilterKeyword.IsEqualFilterKeyword() }

    val stringBuilder = StringBuilder()
    columnNames.forEachIndexed { index, columnName ->
        stringBuilder.append(localKeywords[index].getSelectionString(columnName))
        if (index != columnNames.size - 1) {
            stringBuilder.append(" AND ")
        }
    }

    return stringBuilder.toString()
}

/**
 * Same as the AND builder but joined with OR, so columns a and b give a's selection, " OR ", then
 * b's.
 */
fun getOrSelectionFromColumnNames(columnNames: Array<String>, keywords: Array<FilterKeyword>? = null): String {
    val localKeywords = keywords ?: Array(columnNames.size) { FilterKeyword.IsEqualFilterKeyword() }

    val stringBuilder = StringBuilder()
    columnNames.forEachIndexed { index, columnName ->
        stringBuilder.append(localKeywords[index].getSelectionString(columnName))
        if (index != columnNames.size - 1) {
            stringBuilder.append(" OR ")
        }
    }

    return stringBuilder.toString()
}

/**
 * With orColumnNames [x, y] and columnNames [z], this yields "( x OR y ) AND z" using each
 * keyword's selection; empty orColumnNames drops the parentheses entirely.
 */
fun getAndSelectionWithOrConditionFromColumnNames(
    columnNames: Array<String>,
    keywords: Array<FilterKeyword>? = null,
    orColumnNames: Array<String>,
    orKeywords: Array<FilterKeyword>? = null
): String {
    val localKeywords = keywords ?: Array(columnNames.size) { FilterKeyword.IsEqualFilterKeyword() }
    val localOrKeywords = orKeywords ?: Array(orColumnNames.size) { FilterKeyword.IsEqualFilterKeyword() }

    val stringBuilder = StringBuilder()
    if (orColumnNames.size > 0) {
        stringBuilder.append("( ")
    }
    orColumnNames.forEachIndexed { index, columnName ->
        stringBuilder.append(localOrKeywords[index].getSelectionString(columnName))
        if (index != orColumnNames.size - 1) {
            stringBuilder.append(" OR ")
        }
    }
    if (orColumnNames.size > 0) {
        // The trailing AND is written only when AND clauses follow, so no dangling connector
        // appears.
        stringBuilder.append(if (columnNames.isNotEmpty()) " ) AND " else " )")
    }
    columnNames.forEachIndexed { index, columnName ->
        stringBuilder.append(localKeywords[index].getSelectionString(columnName))
        if (index != columnNames.size - 1) {
            stringBuilder.append(" AND ")
        }
    }

    return stringBuilder.toString()
}

/**
 * Mismatched list lengths return null; ["title", "date"] with ["ASC", "DESC"] gives "title ASC,
 * date DESC", and empty lists give an empty string.
 */
fun getSortOrderString(columnNames: List<String>, sortOrderKeywords: List<String>): String? {
    if (columnNames.size != sortOrderKeywords.size) {
        return null
    }
    val stringBuilder = StringBuilder()
    columnNames.forEachIndexed { index, columnName ->
        stringBuilder.append(columnName)
        stringBuilder.append(" ")
        stringBuilder.append(sortOrderKeywords[index])

        if (index != columnNames.size - 1) {
            stringBuilder.append(", ")
        }
    }

    return stringBuilder.toString()
}

/**
 * Pulls media items from the provider in batches and upserts them; addresses loaded
 * beforehand that the provider no longer returns are passed to [deleteMissingByAddress].
 */
suspend fun syncFromProvider(
    provider: AsyncMediaItemsProvider,
    streamType: StreamType,
    mediaFilter: MediaFilter,
    upsert: (suspend (List<MediaItem>) -> Unit)? = null,
    deleteMissingByAddress: suspend (Set<String>) -> Unit,
    loadAddressesFromSourceToBeSync: (suspend () -> Set<String>?)? = null,
    scope: CoroutineScope
) {
    // Null when no loader is passed or it returns null, in which case nothing is deleted at the
    // end.
    val dbAddressSetToRemove =
        loadAddressesFromSourceToBeSync?.invoke()?.toMutableSet()

    provider.getMediaItems(
        streamType = streamType,
        mediaFilter = mediaFilter,
        maxNumberOfItemPerCallback = 200,
        onMediaItemsAvailableListener = object : OnMediaItemsAvailableListener {

            override fun onMediaItemsAvailable(mediaItems: List<MediaItem>) {
                // A batch arriving after the scope is cancelled is neither upserted nor struck
                // from the removal set.
                if (!scope.isActive) return

                // runBlocking lets this non-suspending callback call the suspending upsert,
                // blocking the callback's thread until it completes.
                runBlocking {
                    upsert?.invoke(mediaItems)
                }
                // Removing each delivered address leaves in the set only addresses the provider no
                // longer returns.
                mediaItems.forEach { mediaItem ->
                    dbAddressSetToRemove?.remove(mediaItem.address)
                }
            }

            override fun onNoMoreMediaItemsAvailable() {
                runBlocking {
                    // Deletion runs once, with the remaining set, and only when addresses were
                    // loaded.
                    dbAddressSetToRemove?.let { deleteMissingByAddress(it) }
                }
            }
        },
        shouldContinueProviding = { scope.isActive }
    )
}

suspend fun clearMediaItemRepository(
    provider: AsyncMediaItemsProvider,
    streamType: StreamType,
    mediaFilter: MediaFilter,
    deleteMissingByAddress: suspend (Set<String>) -> Unit,
    loadAddressesFromSourceToBeSync: (suspend () -> Set<String>?)? = null,
    scope: CoroutineScope
) {
    // No upsert is passed, so only the deletion of addresses missing from the provider takes
    // effect.
    syncFromProvider(
        provider = provider,
        streamType = streamType,
        mediaFilter = mediaFilter,
        deleteMissingByAddress = deleteMissingByAddress,
        loadAddressesFromSourceToBeSync = loadAddressesFromSourceToBeSync,
        scope = scope
    )
}

/**
 * Output keeps the input's length and order; UNDEFINED maps to an empty string rather than being
 * dropped.
 */
fun getMimeTypeStringList(streamTypeList: List<StreamType>): List<String> {
    return streamTypeList.map {
        when (it) {
            StreamType.AUDIO -> "audio"
            StreamType.IMAGE -> "image"
            StreamType.VIDEO -> "video"
            StreamType.UNDEFINED -> ""
        }
    }
}
