/*
 * Maps each StreamType to the matching MediaStore column name or content URI, so queries for
 * images, audio, video or the generic Files table can be built through one set of functions.
 * UNDEFINED falls back to the shared MediaColumns names and the Files table.
 * getMediaDataColumnNames and getMediaUri also branch on the running SDK level, choosing different
 * names or volumes from Android Q (API 29) on. checkColumnExists reads the column set the content
 * provider actually returns for a type's URI.
 */
package com.obdatec.dataaccess.android.model.mediastore

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair

fun ID(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media._ID
        StreamType.AUDIO -> MediaStore.Audio.Media._ID
        StreamType.VIDEO -> MediaStore.Video.Media._ID
        StreamType.UNDEFINED -> MediaStore.MediaColumns._ID
    }
}

fun DISPLAY_NAME(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.DISPLAY_NAME
        StreamType.AUDIO -> MediaStore.Audio.Media.DISPLAY_NAME
        StreamType.VIDEO -> MediaStore.Video.Media.DISPLAY_NAME
        StreamType.UNDEFINED -> MediaStore.MediaColumns.DISPLAY_NAME
    }
}

fun MIME_TYPE(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.MIME_TYPE
        StreamType.AUDIO -> MediaStore.Audio.Media.MIME_TYPE
        StreamType.VIDEO -> MediaStore.Video.Media.MIME_TYPE
        StreamType.UNDEFINED -> MediaStore.MediaColumns.MIME_TYPE
    }
}

/**
 * Returns null for AUDIO and UNDEFINED, which this mapping gives no description column, so callers
 * must handle the null.
 */
fun DESCRIPTION(streamType: StreamType): String? {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.DESCRIPTION
        StreamType.AUDIO -> null
        StreamType.VIDEO -> MediaStore.Video.Media.DESCRIPTION
        StreamType.UNDEFINED -> null
    }
}

/**
 * Returns null for IMAGE and UNDEFINED, since only audio and video carry a duration column here.
 */
fun DURATION(streamType: StreamType): String? {
    return when (streamType) {
        StreamType.IMAGE -> null
        StreamType.AUDIO -> MediaStore.Audio.Media.DURATION
        StreamType.VIDEO -> MediaStore.Video.Media.DURATION
        StreamType.UNDEFINED -> null
    }
}

fun DATA(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.DATA
        StreamType.AUDIO -> MediaStore.Audio.Media.DATA
        StreamType.VIDEO -> MediaStore.Video.Media.DATA
        StreamType.UNDEFINED -> MediaStore.MediaColumns.DATA
    }
}

fun RELATIVE_PATH(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.RELATIVE_PATH
        StreamType.AUDIO -> MediaStore.Audio.Media.RELATIVE_PATH
        StreamType.VIDEO -> MediaStore.Video.Media.RELATIVE_PATH
        StreamType.UNDEFINED -> MediaStore.MediaColumns.RELATIVE_PATH
    }
}

fun SIZE(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.SIZE
        StreamType.AUDIO -> MediaStore.Audio.Media.SIZE
        StreamType.VIDEO -> MediaStore.Video.Media.SIZE
        StreamType.UNDEFINED -> MediaStore.MediaColumns.SIZE
    }
}


/**
 * Maps to the date-added column, which the items provider uses as its default sort column.
 */
fun DATE(streamType: StreamType): String {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.DATE_ADDED
        StreamType.AUDIO -> MediaStore.Audio.Media.DATE_ADDED
        StreamType.VIDEO -> MediaStore.Video.Media.DATE_ADDED
        StreamType.UNDEFINED -> MediaStore.MediaColumns.DATE_ADDED
    }
}

// Column names in a fixed order; columns missing for the stream type are empty strings
fun getMediaDataColumnNames(streamType: StreamType): Array<String> {
    // Index positions are fixed: 0 name, 1 MIME type, 2 relative path, 3 description, 4 duration,
    // 5 size. For AUDIO, index 3 is an empty string, and for IMAGE, index 4 is, so the array
    // always holds six entries and positions stay aligned for every type.
    return Array(6) {
        return@Array when (it) {
            0 -> DISPLAY_NAME(streamType)
            1 -> MIME_TYPE(streamType)
            // Before Q, the RELATIVE_PATH constant belongs to an API 29 column, so the literal
            // column name is used for every stream type instead.
            2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) RELATIVE_PATH(streamType) else when (
                streamType
            ) {
                StreamType.IMAGE, StreamType.AUDIO, StreamType.VIDEO, StreamType.UNDEFINED -> "relative_path"
            }
            3 -> DESCRIPTION(streamType) ?: ""
            4 -> DURATION(streamType) ?: ""
            5 -> SIZE(streamType)
            else -> DISPLAY_NAME(streamType)
        }
    }
}

fun getMediaUriForAndroid28Less(streamType: StreamType): Uri {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        StreamType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        StreamType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        StreamType.UNDEFINED -> MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
    }
}

/**
 * Reached only through getMediaUri's SDK check. Devices before Q use getMediaUriForAndroid28Less
 * instead.
 */
@RequiresApi(Build.VERSION_CODES.Q)
fun getMediaUriForAndroid29Plus(streamType: StreamType): Uri {
    return when (streamType) {
        StreamType.IMAGE -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        StreamType.AUDIO -> MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        StreamType.VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // UNDEFINED queries the Files table on the primary external volume, which is not limited
        // to one media type.
        StreamType.UNDEFINED -> MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    }
}

fun getMediaUri(streamType: StreamType): Uri {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) getMediaUriForAndroid29Plus(
        streamType = streamType
    ) else getMediaUriForAndroid28Less(streamType = streamType)
}

fun checkColumnExists(context: Context, columnName: String, streamType: StreamType): Boolean {
    val contentResolver: ContentResolver = context.contentResolver
    // A null projection, selection and sort order query the whole table, yet only the cursor's
    // column names are read. use closes the cursor, and a null cursor makes the function return
    // false.
    val columnNames = contentResolver.query(
        getMediaUri(streamType), null, null, null, null
    )?.use { cursor ->
        cursor.columnNames
    }
    return columnNames != null && columnNames.contains(columnName)
}

/**
 * Checks the filter's column name against the given stream type through ColumnNameChecker, so a
 * filter can be tested before it is put into a query.
 */
fun FilterPair.isValidFilter(context: Context, streamType: StreamType): Boolean {
    return ColumnNameChecker.checkColumnExists(context, columnName, streamType)
}
