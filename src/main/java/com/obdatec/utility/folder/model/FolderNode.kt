/*
 * Abstract folder tree node with path, directory flag and suspending navigation.
 */
package com.obdatec.utility.folder.model

interface FolderNode {
    val name: String
    val absolutePath: String
    val isDirectory: Boolean
    suspend fun parent(): FolderNode?
    suspend fun children(): List<FolderNode>
}
