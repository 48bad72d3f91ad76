/*
 * Holds one folder's path, request code, preference key and picked tree URI.
 */
package com.cymeza.customlibrary.file.storageaccess;

public class Folder {

    public String path;
    public int intentRequestCode;
    public String sharedPreferencesId;
    public String treeUri;

}
