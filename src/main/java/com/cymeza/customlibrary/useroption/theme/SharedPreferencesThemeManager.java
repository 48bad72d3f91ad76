package com.cymeza.customlibrary.useroption.theme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Saves the registration index of the chosen style, not the style id itself; the static maps
 * translate between the two.
 */
public abstract class SharedPreferencesThemeManager implements ThemeUserPrefManager {


    final public String CURRENT_THEME_KEY = "customlibrary.useroption.theme.SharedPreferencesThemeManager.CURRENT_THEME";

    protected Context mContext;

    protected String sharedPrefName;

    protected int defaultThemeIndex;

    /**
     * Static, so shared by every manager in the process. Indices start at 1 in registration order;
     * 0 is never assigned.
     */
    protected static HashMap<Integer, Integer> indexToIdMap = new HashMap<>();

    protected static HashMap<Integer, Integer> idToIndexMap = new HashMap<>();

    private static int count = 0;

    /**
     * Create a SharedPreferencesThemeManager with defined SharedPreferences file with the style that has to be applied to the activity and all defined theme ids
     * @param context The context where to get the shared preference file
     * @param sharedPrefName The sharedPreferences file name que where to save the current theme id
     * @param defaultThemeIndex The style id that must be applied to the activity
     */
    public SharedPreferencesThemeManager(Context context, String sharedPrefName, int defaultThemeIndex) {
        this.sharedPrefName = sharedPrefName;
        // The parameter is a style id and is converted to its index; if unregistered,
        // defaultThemeIndex stays 0.
        Integer defaultThemeIndexBuffedValue = idToIndexMap.get(defaultThemeIndex);
        if (defaultThemeIndexBuffedValue != null) {
            this.defaultThemeIndex = defaultThemeIndexBuffedValue;
        }
        mContext = context;
    }

    public static void registerStyle(int themeId) {
        // A repeated id keeps its first index: registering 100, 200, 100 yields indices 1 and 2
        // only.
        Integer indexRegistered = idToIndexMap.get(themeId);
        if (indexRegistered == null) {
            indexToIdMap.put(++count, themeId);
            idToIndexMap.put(themeId, count);
        }
    }

    @Override
    public int getChosenThemeId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        int index = sharedPreferences .getInt(CURRENT_THEME_KEY, defaultThemeIndex);
        // Yields 0 when neither the saved nor the default index maps to a style.
        return indexToIdMap.get(index) != null ? indexToIdMap.get(index) : 0;
    }

    @Override
    public void saveChosenThemeId(int themeId) {
        Integer index = idToIndexMap.get(themeId);
        // Unregistered ids are not saved, so the previous choice stays.
        if (index != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
            // apply writes to disk in the background but updates the in-memory value at once, so a
            // following getChosenThemeId sees it.
            sharedPreferences.edit().putInt(CURRENT_THEME_KEY, index).apply();
        }
    }




}
