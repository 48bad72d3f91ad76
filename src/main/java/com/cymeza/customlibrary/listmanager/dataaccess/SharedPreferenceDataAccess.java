/*
 * Persists list status values in the supplied SharedPreferences, with one edit per value. Missing
 * keys read back as null, 0 and false, matching BundleDataAccess, so StatusSaver behaves the same
 * with either.
 */
package com.cymeza.customlibrary.listmanager.dataaccess;

import android.content.SharedPreferences;

import com.cymeza.customlibrary.listmanager.model.statussaver.DataAccessInterface;

public class SharedPreferenceDataAccess implements DataAccessInterface {

    private SharedPreferences sharedPreferences;

    public SharedPreferenceDataAccess(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void saveString(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get sees the value without waiting.
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void saveLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    @Override
    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
