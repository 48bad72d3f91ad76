package com.cymeza.customlibrary.listmanager.model.statussaver;

/**
 * This interface must be implemented so as to have the possibility to save status and data
 * of the list
 */
public interface DataAccessInterface {

    void saveString(String key, String value);

    void saveLong(String key, long value);

    void saveBoolean(String key, boolean value);

    /**
     * In the shown implementations, keys that were never saved read as null, 0 or false.
     */
    String getString(String key);

    long getLong(String key);

    boolean getBoolean(String key);

}
