/*
 * Plain holder of the four values that StatusSaver saves and restores.
 */
package com.cymeza.customlibrary.listmanager.model.statussaver;

public class ListStatus {
    public String selectedItemPath;
    public String voiceNoteFilePath;
    public boolean playing;
    public long timeInMilliseconds;
}
