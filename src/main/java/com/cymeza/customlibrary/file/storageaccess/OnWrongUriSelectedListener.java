/*
 * Receives the expected folder path and the wrongly picked URI string.
 */
package com.cymeza.customlibrary.file.storageaccess;

public interface OnWrongUriSelectedListener {
    void onWrongUriSelected(String rightFolder, String wrongFolder);
}
