/*
 * Decides whether a document URI lies inside a document tree URI by comparing their authorities
 * and document IDs. The constructor parses the tree ID once into a volume and a path. contains
 * parses each document ID the same way, then accepts an exact ID match, a raw path prefix, or a
 * path prefix on the same volume.
 */
package com.obdatec.utility.file

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract

class TreeContainmentChecker(context: Context, treeUri: Uri) {

    private val authority: String
    private val treeId: String
    private val treeVol: String?
    private val treePath: String?

    init {
        // Process the tree URI
        authority = treeUri.authority.orEmpty()
        treeId = DocumentsContract.getTreeDocumentId(treeUri).removePrefix("document/")
        // Splits at the first colon only, so "primary:Download/x/" gives volume "primary" and path
        // "Download/x" once the trailing slash is trimmed.
        val (vol, path) = splitVolumeAndPath(treeId)
        treeVol = vol
        treePath = path?.trimEnd('/')
    }

    fun contains(context: Context, documentUri: Uri): Boolean {
        // Authority must match exactly
        if (documentUri.authority != authority) return false

        // Ensure documentUri points to a document
        if (!DocumentsContract.isDocumentUri(context, documentUri)) return false

        // Extract document ID
        val docId = DocumentsContract.getDocumentId(documentUri).removePrefix("document/")

        // IDs must match exactly
        if (docId == treeId) return true

        // Special handling for "raw" volumes
        if (treeId.startsWith("raw:") &&
            docId.startsWith("raw:")) {
            val treePathNormalized = treeId.removePrefix("raw:").trimEnd('/')
            val docPathNormalized = docId.removePrefix("raw:").trimEnd('/')
            // Adding a slash to the prefix test keeps "a/bc" from counting as inside "a/b".
            return docPathNormalized == treePathNormalized ||
                    docPathNormalized.startsWith("$treePathNormalized/")
        }

        // General handling: "VOL:path" IDs on the same volume
        val (docVol, docPath) = splitVolumeAndPath(docId)
        if (treeVol == null || docVol == null || !treeVol.equals(docVol, ignoreCase = true)) {
            return false
        }
        val normalizedDocPath = docPath?.trimEnd('/')
        // An empty or missing tree path stands for the whole volume, so any document on that
        // volume matches.
        return treePath.isNullOrEmpty() ||
                (normalizedDocPath != null &&
                        (normalizedDocPath == treePath || normalizedDocPath.startsWith("$treePath/")))
    }

    private fun splitVolumeAndPath(docId: String): Pair<String?, String?> {
        val parts = docId.split(':', limit = 2)
        return when (parts.size) {
            1 -> parts[0] to null
            2 -> parts[0] to parts[1]
            else -> null to null
        }
    }
}
