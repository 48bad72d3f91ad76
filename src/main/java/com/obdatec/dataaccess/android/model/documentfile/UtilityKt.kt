/*
 * Builds a fixed column projection for document queries and checks which columns a folder URI's
 * cursor exposes.
 */
package com.obdatec.dataaccess.android.model.documentfile

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import kotlin.io.use

fun getMediaDataColumnNames(): Array<String> {
    val projection = Array(4) { "" }

    for (i in projection.indices) {
        // Indices 0 to 3 each map to one column, giving display name, mime type, summary, size in
        // that order; the else branch is not reached for these indices.
        projection[i] = when (i) {
            0 -> DocumentsContract.Document.COLUMN_DISPLAY_NAME
            1 -> DocumentsContract.Document.COLUMN_MIME_TYPE
            2 -> DocumentsContract.Document.COLUMN_SUMMARY
            3 -> DocumentsContract.Document.COLUMN_SIZE
            else -> DocumentsContract.Document.COLUMN_DISPLAY_NAME
        }
    }
    return projection
}

fun checkColumnExists(context: Context, folderUri: Uri, columnName: String): Boolean {
    val cursor = context.contentResolver.query(
        folderUri,
        null,
        null,
        null,
        null
    )
    // The null projection above yields every column the provider offers; use closes the cursor,
    // and a null cursor leaves columns null, which the == true check turns into false.
    val columns = cursor?.use {
        it.columnNames
    }
    return columns?.contains(columnName) == true
}
