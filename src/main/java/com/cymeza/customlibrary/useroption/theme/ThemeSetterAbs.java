package com.cymeza.customlibrary.useroption.theme;

import java.util.HashMap;

public abstract class ThemeSetterAbs {

    protected HashMap<String, Integer> themeIdMap;

    protected ThemeUserPrefManager themeManager;

    /**
     * Set up a ThemeSetterAbs from the ThemeUserPrefManager and the matrix of ids
     * @param themeManager The ThemeUserPrefManager that will save the chosen theme id;
     * @param valuesIds A matrix with a row for each theme user option, each row containing the ids of the possible values of that option
     */
    public ThemeSetterAbs(ThemeUserPrefManager themeManager, String[][] valuesIds) {
        themeIdMap = new HashMap<>();
        // Runs inside this constructor, before subclass field initializers, so registerStyles may
        // only rely on its parameters or outer-instance data.
        registerStyles(themeIdMap, valuesIds);


        this.themeManager = themeManager;
    }

    protected abstract void registerStyles(HashMap<String,Integer> themeIdMap, String[][] valuesIds);

    /**
     * Options must come in the same order as the rows of valuesIds, since the key is built from
     * their value ids in array order.
     */
    public void setTheme(ThemeUserOption[] themeUserOptions) {
        final String[] key = new String[themeUserOptions.length];

        for (int i = 0; i < themeUserOptions.length; i++) {
            key[i] = themeUserOptions[i].getCurrentValueID();
        }
        String themeIdKey = getStyleKey(key);
        // An unregistered key yields null here and unboxing it throws; an option without a value
        // adds "null" to the key.
        themeManager.saveChosenThemeId(themeIdMap.get(themeIdKey));
    }

    protected abstract String getStyleKey(String[] options);

}
