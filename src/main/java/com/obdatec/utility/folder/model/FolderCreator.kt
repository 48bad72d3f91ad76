/*
 * Abstraction for creating a named child folder under a given node.
 */
package com.obdatec.utility.folder.model

interface FolderCreator {
    suspend fun createFolder(parent: FolderNode, name: String): FolderNode?
}
