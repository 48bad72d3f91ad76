/*
 * Caches, per column name, whether a column exists under a document folder. A first miss fills the
 * cache for every non-empty name from getMediaDataColumnNames(); a name outside that list is then
 * checked on its own. Entries are never cleared and the key ignores folderUri, so the first
 * folder's answer is reused for later folders.
 */
package com.obdatec.dataaccess.android.model.documentfile

import android.content.Context
import android.net.Uri

object ColumnNameChecker {

    private val columnExistsMap = HashMap<String, Boolean>()

    fun checkColumnExists(context: Context, folderUri: Uri, columnName: String): Boolean {
        columnExistsMap[getColumnsMapKey(columnName)].let {
            return if (it == null) {
            // Checking the whole list at once means later lookups of any listed column hit the
            // cache.
            populateColumnExistsMap(context, folderUri, columnExistsMap)
                columnExistsMap[getColumnsMapKey(columnName)].let {
                    if  (it == null) {
                        addToMap(context, folderUri, columnName, columnExistsMap)
                        columnExistsMap[getColumnsMapKey(columnName)].let {
                            return if (it == null) {
                                checkColumnExists(context, folderUri, columnName)
                            } else {
                                it
                            }
                        }
                    } else {
                        it
                    }
                }
            } else {
                it
            }
        }
    }

    private fun populateColumnExistsMap(
        context: Context,
        folderUri: Uri,
        columnExistsMap: HashMap<String, Boolean>
    ) {
        getMediaDataColumnNames().forEach {
            // Empty names are skipped and get no entry.
            if (!it.equals("")) {
                // Calls the package-level checkColumnExists, not this object's method of the same
                // name.
                columnExistsMap[getColumnsMapKey(it)] =
                    com.obdatec.dataaccess.android.model.documentfile.checkColumnExists(
                        context, folderUri, it
                    )
            }
        }
    }

    private fun addToMap(
        context: Context,
        folderUri: Uri,
        columnName: String,
        columnExistsMap: HashMap<String, Boolean>
    ) {
        columnExistsMap[getColumnsMapKey(columnName)] =
            com.obdatec.dataaccess.android.model.documentfile.checkColumnExists(
                context, folderUri, columnName
            )
    }

    private fun getColumnsMapKey(columnName: String) = columnName
}
