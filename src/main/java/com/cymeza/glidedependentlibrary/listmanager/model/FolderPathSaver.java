/*
 * Declares one operation that receives a folder path to be saved.
 */
package com.cymeza.glidedependentlibrary.listmanager.model;

public interface FolderPathSaver {
    void saveFolderPath(String folderPath);
}
