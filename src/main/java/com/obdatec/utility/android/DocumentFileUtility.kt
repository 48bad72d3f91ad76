package com.obdatec.utility.android

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract

object DocumentFileUtility {

    /** Returns `true` if [uri] has a persisted read or write permission. */
    fun hasPersistedReadOrWrite(context: Context, uri: Uri): Boolean {
        // Only an exact Uri match counts; a document inside a persisted tree does not match the
        // tree's Uri.
        return context.contentResolver.persistedUriPermissions.any {
            it.uri == uri && (it.isReadPermission || it.isWritePermission)
        }
    }

    /**
     * Tests whether the children of the tree [treeUri] can be queried.
     *
     * Returns `false` if the query returns no cursor or fails with an exception.
     */
    fun canQueryChildren(context: Context, treeUri: Uri): Boolean {
        // Also turns a non-tree Uri, which makes getTreeDocumentId throw, into false.
        return try {
            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                treeUri,
                DocumentsContract.getTreeDocumentId(treeUri)
            )
            // use closes the cursor. Any returned cursor counts as true, even one with no rows.
            context.contentResolver.query(childrenUri, arrayOf("_id"), null, null, "1")?.use { true } ?: false
        } catch (e: Exception) {
            false
        }
    }
}
