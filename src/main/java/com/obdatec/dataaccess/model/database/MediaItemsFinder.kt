/*
 * Turns rows from cursors that subclasses open into MediaItem results, either as one list or as
 * batches handed to an OnMediaItemsAvailableListener. Subclasses supply the queries, column names,
 * column indexes and per-row extraction, and this class drives the loop: query, getColumnIndexes
 * once after moveToFirst, then extractMediaItem per row, then close. A MediaData can be turned
 * into a filter whose selection arguments come from its non-empty fields. Every query gets its
 * sort order from the two constructor callbacks through a wrapping filter. When isQueryRecursively
 * is true, items that canBeSubQueried are replaced by their sub-query results.
 */
package com.obdatec.dataaccess.model.database

import android.database.Cursor
import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.MediaItemsProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.OnMediaItemsAvailableListener
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.MediaDataMediaFilter
import com.obdatec.dataaccess.model.filter.MediaFilter
import com.obdatec.dataaccess.model.toMediaDataSize

/**
 * The keyword callback defaults to a single "DESC", but a sort order is built only when the column
 * callback also returns a list, so with the default null column callback every query gets a null
 * sort order.
 */
abstract class MediaItemsFinder(
    private val dateFromStringProvider: DateFromStringProvider? = null,
    private val nameFromAddressProvider: NameFromAddressProvider? = null,
    private val getSortOrderKeywordsCallback: (() -> List<String>?)? = {
        listOf<String>(
            "DESC"
        )
    },
    private val getColumnNamesForSortOrderCallback: ((streamType: StreamType) -> List<String>?)? = null
) : MediaItemsProvider,
    AsyncMediaItemsProvider {

    // Returns the first row matching the non-empty fields of mediaData, going through the same
    // column-name and selection-argument building as the MediaData overload of getMediaItems.
    fun getMediaItem(
        streamType: StreamType,
        mediaData: MediaData
    ): MediaItem? {
        return getMediaItem(streamType, MediaItemFinderMediaDataMediaFilter(streamType, mediaData))
    }

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData
    ): List<MediaItem>? {
        return getMediaItems(
            streamType,
            MediaItemFinderMediaDataMediaFilter(
                streamType,
                mediaData
            )
        )
    }

    fun getMediaItem(
        streamType: StreamType,
        mediaFilter: MediaFilter
    ): MediaItem? {
        val selection = mediaFilter.selection
        // The wrapper keeps the filter's selection and arguments but drops its own sort order in
        // favour of the one built from the constructor callbacks.
        val wrappedMediaFilter = MediaFilterWrapperWithSortOrder(mediaFilter, streamType)
        val cursor =
            query(
                streamType,
                null,
                selection,
                wrappedMediaFilter.selectionArgs,
                wrappedMediaFilter.sortOrder
            )
        // Only the first row is read; a null or empty cursor, or a first row that extractMediaItem
        // rejects, gives null.
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndexes = getColumnIndexes(streamType, cursor)
            val mediaItem = extractMediaItem(streamType, columnIndexes, cursor)
            cursor.close()
            return mediaItem
        } else {
            cursor?.close()
            return null
        }
    }

    // Gives null, not an empty list, when the cursor is null or empty; it gives an empty list when
    // rows exist but extractMediaItem rejects all of them.
    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter
    ): List<MediaItem>? {
        // The recursive path skips the display-name sort applied below.
        if (isQueryRecursively()) return getMediaItemsRecursively(null, streamType, mediaFilter)

        val mediaItemsList = ArrayList<MediaItem>()

        val wrappedMediaFilter = MediaFilterWrapperWithSortOrder(mediaFilter, streamType)
        val cursor = query(
            streamType,
            null,
            wrappedMediaFilter.selection,
            wrappedMediaFilter.selectionArgs,
            wrappedMediaFilter.sortOrder
        )
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndexes = getColumnIndexes(streamType, cursor)
            do {
                val mediaItem: MediaItem? = extractMediaItem(streamType, columnIndexes, cursor)
                if (mediaItem != null) mediaItemsList.add(mediaItem)
            } while (cursor.moveToNext())
            cursor.close()

            // The final order is by display name descending whatever the query sort was, so names
            // "a", "c", "b" come back as "c", "b", "a".
            if (mediaItemsList.size > 1) mediaItemsList.sortByDescending { it.data.displayName }

            return mediaItemsList
        } else {
            cursor?.close()
            return null
        }
    }

    // Walks depth-first: a null item runs the top-level query, any other item runs subQuery for
    // that parent. An item that can be sub-queried never appears itself; its children take its
    // place in row order, and a child query with a null or empty cursor adds nothing.
    private fun getMediaItemsRecursively(
        item: MediaItem?,
        streamType: StreamType,
        mediaFilter: MediaFilter
    ): List<MediaItem>? {
        val mediaItemsList = ArrayList<MediaItem>()

        val wrappedMediaFilter = MediaFilterWrapperWithSortOrder(mediaFilter, streamType)
        val selection = wrappedMediaFilter.selection

        val cursor = if (item == null) {
            query(
                streamType,
                null,
                selection,
                wrappedMediaFilter.selectionArgs,
                wrappedMediaFilter.sortOrder
            )
        } else {
            subQuery(
                item,
                streamType,
                null,
                selection,
                wrappedMediaFilter.selectionArgs,
                wrappedMediaFilter.sortOrder
            )
        }
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndexes = getColumnIndexes(streamType, cursor)
            do {
                val mediaItem: MediaItem? = extractMediaItem(streamType, columnIndexes, cursor)
                if (mediaItem != null) {
                    if (canBeSubQueried(mediaItem)) {
                        val list =
                            getMediaItemsRecursively(mediaItem, streamType, wrappedMediaFilter)
                        if (list != null) mediaItemsList.addAll(list)
                    } else mediaItemsList.add(mediaItem)
                }
            } while (cursor.moveToNext())
            cursor.close()
            return mediaItemsList
        }
        cursor?.close()
        return null
    }

    // Builds two arrays of equal length, names and values paired by index, for the attributes that
    // pass their check, have a mapped column name and whose column exists. For example displayName
    // "clip" and mimeType "video/mp4" with everything else empty give two names and the values
    // ["clip", "video/mp4"].
    protected fun getColumnNamesAndSelectionArgs(
        streamType: StreamType,
        mediaData: MediaData
    ): Pair<Array<String>, Array<String>> {

        val columnNamesList = mutableListOf<String>()
        val columnValuesList = mutableListOf<String>()

        val mediaItemColumnNames = getMediaItemColumnNamesFromStreamType(streamType)

        val mediaDataParameters = getDataParameters(mediaItemColumnNames, mediaData)

        mediaDataParameters.forEach { dataParameter ->
            addMediaAttributeInListsIfPossible(
                streamType,
                dataParameter.first,
                dataParameter.second,
                dataParameter.third,
                columnNamesList,
                columnValuesList
            )
        }
        return (columnNamesList.toTypedArray() to columnValuesList.toTypedArray())
    }

    // Value -> IsValid -> ColumnName?
    private fun getDataParameters(
        columnNames: MediaItemColumnNames,
        mediaData: MediaData
    ): Array<Triple<Any?, (value: Any?) -> Boolean, String?>> =
        Array(6) { index ->
            when (index) {
                // A string attribute counts when it is non-null and not empty; a whitespace-only
                // string still passes here, unlike isValidStr.
                0 -> Triple(mediaData.displayName, { value -> value != null && "" != value }, columnNames.displayName)
                1 -> Triple(mediaData.mimeType, { value -> value != null && "" != value }, columnNames.mimeType)
                2 -> Triple(mediaData.relativePath, { value -> value != null && "" != value }, columnNames.relativePath)
                3 -> Triple(mediaData.description, { value -> value != null && "" != value }, columnNames.description)
                // Duration is dropped only when null or an Int equal to zero, so a negative Int or
                // a non-Int value still becomes a selection argument.
                4 -> Triple(mediaData.durationInMilliseconds, { value -> value != null && (value !is Int || value != 0) }, columnNames.duration)
                else -> Triple(mediaData.size, { value -> value != null && value is Int && value > 0 }, columnNames.size)
            }
        }

    // Both lists are appended together or not at all, which keeps names and values paired by
    // index; the value is sent as its toString form.
    private fun addMediaAttributeInListsIfPossible(
        streamType: StreamType,
        value: Any?,
        isValueValid: (value: Any?) -> Boolean,
        columnName: String?,
        columnNamesList: MutableList<String>,
        columnValuesList: MutableList<String>,
    ) {
        if (isValueValid(value) && columnName != null
            && checkColumnExists(columnName, streamType)
        ) {
            columnNamesList.add(columnName)
            columnValuesList.add(value.toString())
        }
    }

    // Blank strings, such as "  ", count as missing here, so defaults can replace them.
    private val String?.isValidStr
        get() = this != null && !this.isBlank()

    private val Int?.isValidInt
        get() = this != null && this > 0

    private val Long?.isValidLong
        get() = this != null && this > 0

    // When true, both the list and the batched getMediaItems go through the recursive paths.
    protected abstract fun isQueryRecursively(): Boolean

    // An item for which this is true is expanded through subQuery and is never returned itself.
    protected abstract fun canBeSubQueried(item: MediaItem): Boolean

    // A null name in the returned set leaves that attribute out of the selection built from
    // MediaData.
    protected abstract fun getMediaItemColumnNamesFromStreamType(streamType: StreamType): MediaItemColumnNames

    // Decides how the date column is scaled in dateInMilliseconds.
    protected abstract fun getDateFormat(): DateFormat

    // Every call in this class passes a null projection, leaving the returned columns to the
    // subclass.
    protected abstract fun query(
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor?

    protected abstract fun subQuery(
        item: MediaItem,
        streamType: StreamType,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor?

    protected data class MediaItemColumnNames(
        val id: String? = null,
        val displayName: String? = null,
        val mimeType: String? = null,
        val relativePath: String? = null,
        val description: String? = null,
        val duration: String? = null,
        val size: String? = null,
        val date: String? = null
    )

    // Called once per cursor, after moveToFirst, and the result is reused for every row of that
    // cursor.
    protected abstract fun getColumnIndexes(
        streamType: StreamType,
        cursor: Cursor
    ): MediaItemColumnIndexes

    // Every index but id defaults to -1, which extractMediaData reads as an absent column and does
    // not read from the cursor.
    data class MediaItemColumnIndexes(
        val id: Int,
        val displayName: Int = -1,
        val mimeType: Int = -1,
        val relativePath: Int = -1,
        val description: Int = -1,
        val duration: Int = -1,
        val size: Int = -1,
        val date: Int = -1
    )

    // Reads the present columns, fills gaps from defaultMediaData, then lets the name and date
    // providers pick the final name and date. Absent displayName and mimeType become "", while the
    // other absent fields become null.
    protected fun extractMediaData(
        columnIndexes: MediaItemColumnIndexes,
        cursor: Cursor,
        mediaItemAddress: String? = null,
        useAddressToGetTheDateInsteadOfNameFromCursor: Boolean = false,
        defaultMediaData: MediaData? = null,
    ): MediaData {

        var displayName = if (columnIndexes.displayName != -1)
            cursor.getString(columnIndexes.displayName) ?: ""
        else ""
        var mimeType = if (columnIndexes.mimeType != -1)
            cursor.getString(columnIndexes.mimeType) ?: ""
        else ""
        var description =
            if (columnIndexes.description != -1) cursor.getString(columnIndexes.description)
            else null
        var durationInMilliseconds =
            if (columnIndexes.duration != -1) cursor.getInt(columnIndexes.duration)
            else null
        var relativePath =
            if (columnIndexes.relativePath != -1) cursor.getString(columnIndexes.relativePath)
            else null
        /**
         * The size column is read as a Long and converted by toMediaDataSize before validation.
         */
        var size = if (columnIndexes.size != -1) cursor.getLong(columnIndexes.size).toMediaDataSize() else null
        var date =
            if (columnIndexes.date != -1) dateInMilliseconds(cursor.getLong(columnIndexes.date))
            else null

        /**
         * Display name and MIME type are replaced only by a valid default, but the other fields
         * take the default value even when it is null; a cursor duration of 0 with a null default
         * ends as null.
         */
        defaultMediaData?.run {
            if (!displayName.isValidStr && this.displayName.isValidStr) displayName = this.displayName
            if (!mimeType.isValidStr && this.mimeType.isValidStr) mimeType = this.mimeType
            if (!relativePath.isValidStr) relativePath = this.relativePath
            if (!description.isValidStr) description = this.description
            if (!durationInMilliseconds.isValidInt) durationInMilliseconds = this.durationInMilliseconds
            if (!size.isValidInt) size = this.size
            if (!date.isValidLong) date = this.date
        }

        /**
         * Without an address or a name provider no name is derived; chooseName then decides
         * between that result and the cursor or default name, and without a provider the name
         * stays as read.
         */
        val realNameFromAddress =
            if (mediaItemAddress != null) nameFromAddressProvider?.getName(mediaItemAddress) else null
        val displayNameChosen =
            nameFromAddressProvider?.chooseName(displayName, realNameFromAddress) ?: displayName

        /**
         * The date is parsed from the address only when the flag is set and an address was given,
         * otherwise from the display name before chooseName ran.
         */
        val dateFromName = if (useAddressToGetTheDateInsteadOfNameFromCursor && mediaItemAddress != null)
            dateFromStringProvider?.getDate(mediaItemAddress) else
            dateFromStringProvider?.getDate(displayName)
        val dateChosen =
            if (dateFromStringProvider != null) dateFromStringProvider.chooseDate(date, dateFromName) else date

        return MediaData(
            displayName = displayNameChosen,
            mimeType = mimeType,
            relativePath = relativePath,
            description = description,
            durationInMilliseconds = durationInMilliseconds,
            size = size,
            date = dateChosen
        )
    }

    // Seconds are scaled to milliseconds, so a stored 90 becomes 90000.
    private fun dateInMilliseconds(dateFromCursor: Long): Long? {
        return when (getDateFormat()) {
            DateFormat.MILLISECONDS -> dateFromCursor
            DateFormat.SECONDS -> (dateFromCursor * 1000)
            else -> null
        }
    }

    // Gives null unless both callbacks exist and both return non-null lists; the two lists are
    // then combined by the package-level getSortOrderString.
    private fun getSortOrderString(streamType: StreamType): String? {
        val columnsNameToOrderBy = getColumnNamesForSortOrderCallback?.invoke(streamType)
        val sortOrderKeywords = getSortOrderKeywordsCallback?.invoke()
        if (columnsNameToOrderBy != null && sortOrderKeywords != null)
            return com.obdatec.dataaccess.getSortOrderString(
                columnsNameToOrderBy,
                sortOrderKeywords
            )
        return null
    }

    // Returning null skips the current row on every path.
    protected abstract fun extractMediaItem(
        streamType: StreamType,
        columnIndexes: MediaItemColumnIndexes,
        cursor: Cursor
    ): MediaItem?

    protected abstract fun checkColumnExists(
        columnName: String,
        streamType: StreamType
    ): Boolean

    // ASYNC ---------------------------------------------------------------------------------------

    override fun getMediaItems(
        streamType: StreamType,
        mediaData: MediaData,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        // Wraps mediaData in the same filter the list variant uses and runs the batched flat or
        // recursive path.
        getMediaItems(
            streamType,
            MediaItemFinderMediaDataMediaFilter(streamType, mediaData),
            maxNumberOfItemPerCallback,
            onMediaItemsAvailableListener,
            shouldContinueProviding
        )
    }

    // Sends items in batches of maxNumberOfItemPerCallback, then any remainder, then
    // onNoMoreMediaItemsAvailable, with each later step skipped once shouldContinueProviding
    // returns false.
    override fun getMediaItems(
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        val wrappedMediaFilter = MediaFilterWrapperWithSortOrder(mediaFilter, streamType)
        if (isQueryRecursively())
            getMediaItemsRecursively(
                null,
                streamType,
                wrappedMediaFilter,
                maxNumberOfItemPerCallback,
                onMediaItemsAvailableListener,
                shouldContinueProviding
            )
        else {
            var mediaItemsList = ArrayList<MediaItem>()
            // Selection and arguments come from the filter itself, which matches what the wrapper
            // would give; no display-name sort is applied on this path.
            val cursor = query(
                streamType,
                null,
                mediaFilter.selection,
                mediaFilter.selectionArgs,
                wrappedMediaFilter.sortOrder
            )
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndexes = getColumnIndexes(streamType, cursor)
                do {
                    addNewItemToTheList(streamType, columnIndexes, cursor, mediaItemsList)

                    // A full batch is handed over and replaced by a new list, so the listener
                    // keeps the list it received. For example with a maximum of 3 and 7 rows,
                    // calls get 3, 3 and finally 1 items before the end signal.
                    mediaItemsList = checkListSizeAndEventuallyNotifyListener(
                        mediaItemsList,
                        maxNumberOfItemPerCallback,
                        onMediaItemsAvailableListener
                    )
                } while (cursor.moveToNext() && shouldContinueProviding())

                // When stopped early, the partial batch is dropped and no end signal is sent; rows
                // still unread are skipped.
                if (shouldContinueProviding())
                    checkListNotEmptyAndEventuallyNotifyListener(
                        mediaItemsList,
                        onMediaItemsAvailableListener
                    )

                cursor.close()
            } else cursor?.close()
            // A null or empty cursor still ends with the end signal while providing should
            // continue.
            if (shouldContinueProviding()) onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
        }
    }

    // Each recursion level keeps its own batch list and flushes its own remainder, so a parent's
    // earlier items wait while children are delivered, and batches can be smaller than the
    // maximum.
    private fun getMediaItemsRecursively(
        item: MediaItem?,
        streamType: StreamType,
        mediaFilter: MediaFilter,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener,
        shouldContinueProviding: () -> Boolean
    ) {
        val startTime = System.currentTimeMillis()
        val wrappedMediaFilter = MediaFilterWrapperWithSortOrder(mediaFilter, streamType)
        val selection = wrappedMediaFilter.selection
        val cursor = if (item == null) {
            query(
                streamType,
                null,
                selection,
                wrappedMediaFilter.selectionArgs,
                wrappedMediaFilter.sortOrder
            )
        } else {
            subQuery(
                item,
                streamType,
                null,
                selection,
                wrappedMediaFilter.selectionArgs,
                wrappedMediaFilter.sortOrder
            )
        }
        if (cursor != null && cursor.moveToFirst()) {
            val columnIndexes = getColumnIndexes(streamType, cursor)
            var mediaItemsList = ArrayList<MediaItem>()
            do {
                val mediaItem: MediaItem? = extractMediaItem(streamType, columnIndexes, cursor)
                if (mediaItem != null) {
                    if (canBeSubQueried(mediaItem)) {
                        // Children are delivered through the listener directly and add nothing to
                        // this level's batch.
                        getMediaItemsRecursively(
                            mediaItem,
                            streamType,
                            mediaFilter,
                            maxNumberOfItemPerCallback,
                            onMediaItemsAvailableListener,
                            shouldContinueProviding
                        )
                    } else mediaItemsList.add(mediaItem)
                }
                // The size check also runs for rows that added nothing, which leaves the batch
                // unchanged unless it is already full.
                mediaItemsList = checkListSizeAndEventuallyNotifyListener(
                    mediaItemsList,
                    maxNumberOfItemPerCallback,
                    onMediaItemsAvailableListener
                )
            } while (cursor.moveToNext() && shouldContinueProviding())

            if (shouldContinueProviding())
                checkListNotEmptyAndEventuallyNotifyListener(
                    mediaItemsList,
                    onMediaItemsAvailableListener
                )

            cursor.close()
        } else cursor?.close()
        // Only the top-level call sends the end signal, so it fires once after the whole tree has
        // been walked.
        if (item == null && shouldContinueProviding())
            onMediaItemsAvailableListener.onNoMoreMediaItemsAvailable()
    }

    private fun addNewItemToTheList(
        streamType: StreamType,
        columnIndexes: MediaItemColumnIndexes,
        cursor: Cursor,
        mediaItemsList: ArrayList<MediaItem>
    ) {
        val mediaItem = extractMediaItem(streamType, columnIndexes, cursor)
        if (mediaItem != null)
            mediaItemsList.add(mediaItem)
    }

    // The test is equality, checked after each single row, so a batch is delivered the moment it
    // reaches the maximum; a maximum below 1 is never reached once an item has been added.
    private fun checkListSizeAndEventuallyNotifyListener(
        mediaItemsList: ArrayList<MediaItem>,
        maxNumberOfItemPerCallback: Int,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener
    ): ArrayList<MediaItem> {
        var list = mediaItemsList
        if (list.size == maxNumberOfItemPerCallback) {
            onMediaItemsAvailableListener.onMediaItemsAvailable(list)
            list = ArrayList<MediaItem>()
        }
        return list
    }

    private fun checkListNotEmptyAndEventuallyNotifyListener(
        mediaItemsList: ArrayList<MediaItem>,
        onMediaItemsAvailableListener: OnMediaItemsAvailableListener
    ) {
        if (mediaItemsList.size != 0)
            onMediaItemsAvailableListener.onMediaItemsAvailable(mediaItemsList)
    }

    enum class DateFormat {
        SECONDS,
        MILLISECONDS
    }

    // A MediaDataMediaFilter whose column names and values come from this finder's
    // getColumnNamesAndSelectionArgs; the keyword list default is read from the callback when the
    // filter is built.
    private inner class MediaItemFinderMediaDataMediaFilter(
        private val streamType: StreamType,
        mediaData: MediaData,
        sortOrderKeyword: List<String>? = getSortOrderKeywordsCallback?.invoke()
    ) : MediaDataMediaFilter(
        streamType,
        mediaData,
        sortOrderKeyword
    ) {
        override fun getColumnNamesAndSelectionArgs(
            streamType: StreamType,
            mediaData: MediaData
        ): Pair<Array<String>, Array<String>> {
            return this@MediaItemsFinder.getColumnNamesAndSelectionArgs(streamType, mediaData)
        }

        /**
         * Uses the same per-stream column callback as the wrapper, so both sort on the same
         * columns.
         */
        override fun getSortOrderColumnNames(): List<String>? {
            return getColumnNamesForSortOrderCallback?.invoke(streamType)
        }
    }

    // Passes selection and arguments through from the wrapped filter and replaces its sort order.
    private inner class MediaFilterWrapperWithSortOrder(
        private val mediaFilter: MediaFilter,
        private val streamType: StreamType
    ) : MediaFilter {
        override val selection: String? get() = mediaFilter.selection

        override val selectionArgs: Array<String>? get() = mediaFilter.selectionArgs

        /**
         * Computed on each read, so the callbacks run every time the sort order is requested.
         */
        override val sortOrder: String? get() = getSortOrderString(streamType)
    }
}
