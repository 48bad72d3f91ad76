/*
 * Shared helpers for the MediaStore providers. One reads the file path stored for a content URI;
 * the others build the ContentValues for an insert in two API-level variants. Up to API 28 the
 * file is created directly on public external storage and its absolute path is put in the DATA
 * column. From API 29 the relative path goes into RELATIVE_PATH instead. Description and duration
 * are added only when the stream type has such a column and the media data has a value.
 */
package com.obdatec.dataaccess.android.model

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import com.obdatec.dataaccess.android.model.mediastore.DATA
import com.obdatec.dataaccess.android.model.mediastore.DESCRIPTION
import com.obdatec.dataaccess.android.model.mediastore.DISPLAY_NAME
import com.obdatec.dataaccess.android.model.mediastore.DURATION
import com.obdatec.dataaccess.android.model.mediastore.MIME_TYPE
import com.obdatec.dataaccess.android.model.mediastore.RELATIVE_PATH
import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.utility.file.fileutility.createFileAndRelativePathDirectories

/**
 * A null URI or an empty result gives null; the finally block closes the cursor even when the
 * column lookup throws.
 */
fun getFilePathFromUri(context: Context, contentUri: Uri?, streamType: StreamType): String? {
    var cursor: Cursor? = null
    return try {
        val projection = arrayOf(DATA(streamType))
        cursor = contentUri?.let { context.contentResolver.query(it, projection, null, null, null) }
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(DATA(streamType))
            cursor.getString(column_index)
        } else {
            null
        }
    } finally {
        cursor?.close()
    }
}

fun createFileAndGetPathForAndroid28Less(
    streamType: StreamType,
    relativePath: String,
    name: String
): String {

    // Base directory per stream type, e.g. IMAGE writes under the public Pictures directory and
    // UNDEFINED under Documents.
    val storageBasePath = when (streamType) {
        StreamType.IMAGE -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
        StreamType.AUDIO -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath
        StreamType.VIDEO -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath
        StreamType.UNDEFINED -> Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath
    }

    // Creates the missing relative directories and the file itself, returning the absolute path of
    // the created file.
    return createFileAndRelativePathDirectories(
        baseDirectory = storageBasePath,
        relativePath = relativePath,
        name = name
    )
}

fun getContentValuesForAndroid28Less(mediaData: MediaData, streamType: StreamType): ContentValues {
    return ContentValues().apply {

        put(DISPLAY_NAME(streamType), mediaData.displayName)
        put(MIME_TYPE(streamType), mediaData.mimeType)

        // The column name is nullable; stream types without a description column skip this value
        // entirely.
        DESCRIPTION(streamType)?.let { description ->
            mediaData.description?.let { descriptionValue ->
                put(description, descriptionValue)
            }
        }

        DURATION(streamType)?.let { duration ->
            mediaData.durationInMilliseconds?.let { durationInMilliseconds ->
                put(duration, durationInMilliseconds)
            }
        }

        // Only with a relative path is a file created on disk, as a side effect of building the
        // values; without one no DATA value is put.
        mediaData.relativePath?.let { relativePath ->
            put(
                DATA(streamType),
                createFileAndGetPathForAndroid28Less(
                    streamType = streamType,
                    relativePath = relativePath,
                    name = mediaData.displayName
                )
            )
        }
    }
}

fun getContentValuesForAndroid29Plus(mediaData: MediaData, streamType: StreamType): ContentValues {
    return ContentValues().apply {

        put(DISPLAY_NAME(streamType), mediaData.displayName)
        put(MIME_TYPE(streamType), mediaData.mimeType)

        DESCRIPTION(streamType)?.let { description ->
            mediaData.description?.let { descriptionValue ->
                put(description, descriptionValue)
            }
        }

        DURATION(streamType)?.let { duration ->
            mediaData.durationInMilliseconds?.let { durationInMilliseconds ->
                put(duration, durationInMilliseconds)
            }
        }

        // Without a relative path no RELATIVE_PATH value is put.
        mediaData.relativePath?.let { relativePath ->
            put(RELATIVE_PATH(streamType), relativePath)
        }
    }
}
