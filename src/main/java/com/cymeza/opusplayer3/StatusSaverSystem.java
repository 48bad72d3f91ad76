/*
 * Keeps one StatusSaver in a static field for the whole process, holding the player's list status:
 * selected item path, voice note path, playing time and playing flag. The load methods create the
 * saver if needed, point it at a Bundle or SharedPreferences and load from there. The save methods
 * do nothing until a load or a setter has created the saver. Each setter reads the current status,
 * or a new one, changes one field and stores it back. A first-start flag is kept separately in the
 * SharedPreferences passed in.
 */
package com.cymeza.opusplayer3;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.cymeza.customlibrary.listmanager.dataaccess.BundleDataAccess;
import com.cymeza.customlibrary.listmanager.dataaccess.SharedPreferenceDataAccess;
import com.cymeza.customlibrary.listmanager.model.statussaver.ListStatus;
import com.cymeza.customlibrary.listmanager.model.statussaver.StatusSaver;

public class StatusSaverSystem {

    private static StatusSaver statusSaver;

    private static final String KEY_FIRST_APP_START = "com.cymeza.opusplayer3.StatusSaverSystem.first_app_start";

    public static void saveStatus(Bundle bundleStateToSave) {
        if(statusSaver != null) {
            // The access target is replaced on every save or load, so it stays on the most recent
            // Bundle or SharedPreferences used.
            statusSaver.setAccessInterface(new BundleDataAccess(bundleStateToSave));
            statusSaver.saveStatus();
        }
    }

    public static void saveStatus(SharedPreferences sharedPreferencesStateToSave) {
        if(statusSaver != null) {
            statusSaver.setAccessInterface(new SharedPreferenceDataAccess(sharedPreferencesStateToSave));
            statusSaver.saveStatus();
        }
    }

    public static ListStatus loadStatus(Bundle bundleStateToLoad) {

        if(statusSaver == null) {
            statusSaver = new StatusSaver();
        }
        statusSaver.setAccessInterface(new BundleDataAccess(bundleStateToLoad));
        statusSaver.loadStatus();
        return statusSaver.getStatus();
    }

    public static ListStatus loadStatus(SharedPreferences sharedPreferencesStateToLoad) {

        if(statusSaver == null) {
            statusSaver = new StatusSaver();
        }
        statusSaver.setAccessInterface(new SharedPreferenceDataAccess(sharedPreferencesStateToLoad));
        statusSaver.loadStatus();
        return statusSaver.getStatus();
    }

    /**
     * Returns null when no saver exists yet; it may also be null when the saver holds no status,
     * which the setters handle through getStatusOrCreateANew.
     */
    public static ListStatus getStatus() {

        if(statusSaver != null) {
            return statusSaver.getStatus();
        }

        return null;
    }


    public static void setSelectedItemPath(String newValue) {
        if(statusSaver == null) {
            statusSaver = new StatusSaver();
        }

        // When no status exists, a new ListStatus is created, so every field except the one set
        // here keeps its default value.
        ListStatus status = getStatusOrCreateANew(statusSaver);

        status.selectedItemPath = newValue;
        statusSaver.setStatus(status);
    }

    public static void setVoiceNotePath(String newValue) {
        if(statusSaver == null) {
            statusSaver = new StatusSaver();
        }
        ListStatus status = getStatusOrCreateANew(statusSaver);
        status.voiceNoteFilePath = newValue;
        statusSaver.setStatus(status);
    }

    public static void setPlayingTime(long newValue) {
        if(statusSaver == null) {
            statusSaver = new StatusSaver();
        }
        ListStatus status = getStatusOrCreateANew(statusSaver);
        status.timeInMilliseconds = newValue;
        statusSaver.setStatus(status);
    }

    public static void setPlaying(boolean newValue) {
        if(statusSaver == null) {
            statusSaver = new StatusSaver();
        }
        ListStatus status = getStatusOrCreateANew(statusSaver);
        status.playing = newValue;
        statusSaver.setStatus(status);
    }

    private static ListStatus getStatusOrCreateANew(StatusSaver statusSaver) {
        ListStatus toReturn = statusSaver.getStatus();

        if(toReturn == null) {
            toReturn = new ListStatus();
        }
        return toReturn;
    }

    public static boolean isFirstTimeAppStart(SharedPreferences settings) {
        // Defaults to true when the key is missing, so a fresh install counts as a first start
        // until setFirstTimeAppStart stores false.
        return settings.getBoolean(KEY_FIRST_APP_START, true);
    }

    public static void setFirstTimeAppStart(SharedPreferences settings, boolean newValue) {
        // apply() writes asynchronously, so a read right afterwards from the same
        // SharedPreferences object already sees the new value in memory.
        settings.edit()
                .putBoolean(KEY_FIRST_APP_START, newValue)
                .apply();
    }
}
