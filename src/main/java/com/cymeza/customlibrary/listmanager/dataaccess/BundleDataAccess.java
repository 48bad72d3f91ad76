/*
 * Stores list status values directly in the supplied Bundle, so they last only as long as that
 * Bundle, for example across a saved instance state. Missing keys read back as null, 0 and false,
 * the same defaults SharedPreferenceDataAccess uses.
 */
package com.cymeza.customlibrary.listmanager.dataaccess;

import android.os.Bundle;

import com.cymeza.customlibrary.listmanager.model.statussaver.DataAccessInterface;

public class BundleDataAccess implements DataAccessInterface {

    private Bundle bundle;

    public BundleDataAccess(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void saveString(String key, String value) {
        bundle.putString(key, value);
    }

    @Override
    public void saveLong(String key, long value) {
        bundle.putLong(key, value);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    @Override
    public String getString(String key) {
        return bundle.getString(key);
    }

    @Override
    public long getLong(String key) {
        return bundle.getLong(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }
}
