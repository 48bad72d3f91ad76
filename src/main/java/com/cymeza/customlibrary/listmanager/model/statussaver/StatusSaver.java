/*
 * Copies a ListStatus to and from a DataAccessInterface under fixed keys. Callers must set the
 * access interface first. saveStatus also needs a status, while loadStatus creates one if none
 * exists and overwrites all four fields, so a status passed to setStatus is changed in place.
 */
package com.cymeza.customlibrary.listmanager.model.statussaver;

public class StatusSaver {

    /**
     * Save and load share these keys; renaming one makes values stored under the old key load as
     * defaults.
     */
    public static final String KEY_SELECTED_ITEM_PATH = "key_selected_item_path";
    public static final String KEY_VOICE_NOTE_PATH = "key_voice_note_path";
    public static final String KEY_PLAYING = "key_playing";
    public static final String KEY_TIME = "key_time";

    private ListStatus status;
    private DataAccessInterface accessInterface;

    public void setAccessInterface(DataAccessInterface accessInterface) {
        this.accessInterface = accessInterface;
    }

    public ListStatus getStatus() {
        return status;
    }

    public void setStatus(ListStatus status) {
        this.status = status;
    }

    public void saveStatus() {
        if (accessInterface != null && status != null) {
            accessInterface.saveString(KEY_SELECTED_ITEM_PATH, status.selectedItemPath);
            accessInterface.saveString(KEY_VOICE_NOTE_PATH, status.voiceNoteFilePath);
            accessInterface.saveBoolean(KEY_PLAYING, status.playing);
            accessInterface.saveLong(KEY_TIME, status.timeInMilliseconds);
        }
    }

    public void loadStatus() {
        if (accessInterface != null) {
            // Fields that are absent from storage come back as the accessor's defaults, for
            // example null, false and 0 on a fresh store.
            if (status == null) {
                status = new ListStatus();
            }
            status.selectedItemPath = accessInterface.getString(KEY_SELECTED_ITEM_PATH);
            status.voiceNoteFilePath = accessInterface.getString(KEY_VOICE_NOTE_PATH);
            status.playing = accessInterface.getBoolean(KEY_PLAYING);
            status.timeInMilliseconds = accessInterface.getLong(KEY_TIME);
        }
    }

}
