/*
 * Callback that reports through a boolean whether a folder path was saved.
 */
package com.cymeza.glidedependentlibrary.listmanager.model;

public interface OnFolderPathSaved {
    void onFolderPathSaved(boolean success);
}
