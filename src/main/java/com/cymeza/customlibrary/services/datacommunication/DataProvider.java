/*
 * Stores and reads string, int and string-list values in one private SharedPreferences file whose
 * name each subclass supplies through getSharedPrefName, looked up again on every call. Writes go
 * through apply, so they take effect in memory at once and reach disk in the background. Readers
 * fall back to an empty string, zero or an empty list when a key is absent, and clearData removes
 * every key in the file.
 */
package com.cymeza.customlibrary.services.datacommunication;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DataProvider {


    public void clearData(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);

        // a single editor collects all removals so they are applied together
        SharedPreferences.Editor editor = null;
        for (String key : preferences.getAll().keySet()) {
            // The editor is made lazily, so an empty file gets no edit and no apply.
            if (editor == null) {
                editor = preferences.edit();
            }
            editor.remove(key);
        }

        if (editor != null){
            editor.apply();
        }
    }

    public void saveStringValue(Context context, String key, String value) {

        context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public void saveIntValue(Context context, String key, int value) {

        context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE)
                .edit().putInt(key, value).apply();
    }

    public void saveStringListValue(Context context, String key, List<String> value) {
        // A null list writes nothing and leaves any earlier value in place; otherwise the list
        // becomes a set, so duplicates collapse (["a","a","b"] is stored as two entries) and order
        // is not kept.
        if (value != null) {
            Set<String> set = new HashSet<>(value.size());
            set.addAll(value);

            context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE)
                    .edit().putStringSet(key, set).apply();
        }
    }

    public String loadStringValue(Context context, String key) {

        return context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public int loadIntValue(Context context, String key) {
        return context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    /**
     * The returned list is a new copy in the set's iteration order, which need not match the order
     * that was saved.
     */
    public List<String> loadStringListValue(Context context, String key) {
        Set<String> set = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE)
                .getStringSet(key, null);

        List<String> list = new ArrayList<>();

        if (set != null)
            list.addAll(set);

        return list;
    }

    public abstract String getSharedPrefName();
}
