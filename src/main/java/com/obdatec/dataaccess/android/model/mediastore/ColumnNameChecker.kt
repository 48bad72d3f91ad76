/*
 * Answers whether a column exists for a stream type and remembers each answer in a map that one
 * singleton object holds for the whole process. When a lookup misses, it first probes every known
 * column name for that stream type in one pass. If the key is still absent, it probes only the
 * requested column, so later calls for the same key are served from the map.
 */
package com.obdatec.dataaccess.android.model.mediastore

import android.content.Context

import com.obdatec.dataaccess.model.StreamType

internal object ColumnNameChecker {
    // Cache of column existence, keyed by stream type and column name
    private val columnExistsMap = HashMap<String, Boolean>()

    fun checkColumnExists(context: Context, columnName: String, streamType: StreamType): Boolean {
        return columnExistsMap[getColumnsMapKey(
            streamType,
            columnName
        )] ?: run {
            // Probes every column for the stream type again and overwrites any entries already
            // cached for it.
            populateColumnExistsMap(context, streamType, columnExistsMap)
            columnExistsMap[getColumnsMapKey(
                streamType,
                columnName
            )]
                ?: run {
                    // Reached when the requested name is not in the stream type's column list;
                    // only that one name is probed.
                    addToMap(context, streamType, columnName, columnExistsMap)
                    columnExistsMap[getColumnsMapKey(
                        streamType,
                        columnName
                    )]
                        ?: com.obdatec.dataaccess.android.model.mediastore.checkColumnExists(
                            context,
                            columnName,
                            streamType
                        )
                }
        }
    }

    private fun populateColumnExistsMap(
        context: Context,
        streamType: StreamType,
        map: HashMap<String, Boolean>
    ) {
        for (columnName in getMediaDataColumnNames(streamType)) {
            // Empty names are skipped, so no key ending in a bare underscore is ever stored.
            if (columnName != "") {
                map[getColumnsMapKey(streamType, columnName)] =
                    com.obdatec.dataaccess.android.model.mediastore.checkColumnExists(context, columnName, streamType)
            }
        }
    }

    private fun addToMap(
        context: Context,
        streamType: StreamType,
        columnName: String,
        map: HashMap<String, Boolean>
    ) {
        map[getColumnsMapKey(streamType, columnName)] =
            com.obdatec.dataaccess.android.model.mediastore.checkColumnExists(context, columnName, streamType)
    }

    private fun getColumnsMapKey(streamType: StreamType, columnName: String): String {
        // A stream type named A and the column size give the key A_size.
        return "${streamType.name}_${columnName}"
    }
}
