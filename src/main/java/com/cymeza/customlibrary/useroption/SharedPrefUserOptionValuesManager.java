/*
 * Loads and stores UserOption values in a private SharedPreferences file named at construction,
 * keyed by PREF_ID_ROOT plus the option ID. Reading builds a fresh option through
 * UserOptionBuilder and picks the typed getter from the type of the option's starting value.
 * Saving only records the value in memory; apply later writes every recorded value in one editor.
 */
package com.cymeza.customlibrary.useroption;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Set;

public class SharedPrefUserOptionValuesManager implements UserOptionValuesManager {
    protected final String PREF_ID_ROOT = "com.cymeza.useroptiontest01.TestUserOptionManager.";

    protected Context mContext;
    protected String prefName;
    /**
     * Pending values by option ID, waiting for apply; entries are never removed, so each apply
     * writes them all again.
     */
    protected HashMap<Integer, Object> options;

    public SharedPrefUserOptionValuesManager(Context context, String prefName) {
        mContext = context;
        this.prefName = prefName;
        options = new HashMap<>();
    }

    @Override
    public UserOption getSavedUserOption(int optionID) {
        SharedPreferences prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        UserOption userOption = null;

        try {
            // Returns null when the ID is not registered in UserOptionBuilder or when reflection
            // fails, after the stack trace is printed.
            userOption = UserOptionBuilder.getInstance(optionID);
            if (userOption != null) {
                setOptionValue(prefs, userOption);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return userOption;
    }

    private void setOptionValue(SharedPreferences prefs, UserOption option) {

        Object value = option.getValue();

        // The type of the value the new instance starts with picks the getter: a BooleanUserOption
        // starts at FALSE, so ID 3 is read with getBoolean(PREF_ID_ROOT + 3, FALSE). A value of no
        // listed type, or null, yields null.
        Object optionValue =
                (value instanceof Boolean) ? prefs.getBoolean(PREF_ID_ROOT + option.getID(), (Boolean)option.getDefaultValue()) :
                    (value instanceof String) ? prefs.getString(PREF_ID_ROOT + option.getID(), (String)option.getDefaultValue()) :
                        (value instanceof Float) ? prefs.getFloat(PREF_ID_ROOT + option.getID(), (Float)option.getDefaultValue()) :
                            (value instanceof Integer) ? prefs.getInt(PREF_ID_ROOT + option.getID(), (Integer)option.getDefaultValue()) :
                                (value instanceof Long) ? prefs.getLong(PREF_ID_ROOT + option.getID(), (Long)option.getDefaultValue()) :
                                    (value instanceof Set) ? prefs.getStringSet(PREF_ID_ROOT + option.getID(), (Set<String>)option.getDefaultValue()) : null;

        option.setValue(optionValue);
    }

    @Override
    public void saveUserOptionValue(UserOption userOption) {
        // Saving the same ID again replaces the pending value; nothing reaches storage until
        // apply.
        options.put(userOption.getID(), userOption.getValue());
    }

    @Override
    public void apply() {
        SharedPreferences prefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        for(int key : options.keySet()) {
            Object value = options.get(key);
            if(value instanceof Boolean) {
                editor.putBoolean(PREF_ID_ROOT + key, (Boolean)value);
            } else if(value instanceof String) {
                editor.putString(PREF_ID_ROOT + key, (String)value);
            } else if(value instanceof Float) {
                editor.putFloat(PREF_ID_ROOT + key, (Float)value);
            } else if(value instanceof Integer) {
                editor.putInt(PREF_ID_ROOT + key, (Integer) value);
            } else if(value instanceof Long) {
                editor.putLong(PREF_ID_ROOT + key, (Long) value);
            } else if(value instanceof Set) {
                editor.putStringSet(PREF_ID_ROOT + key, (Set<String>) value);
            }
        }

        // Writes asynchronously; a value of a type not listed above is skipped without notice.
        editor.apply();
    }
}
