package com.cymeza.customlibrary.useroption.theme;

/**
 * Themes are saved and returned as style ids; the button listener saves first and then calls
 * applyTheme.
 */
public interface ThemeUserPrefManager {

    /**
     * Return the id of the current chosen theme
     * @return An int that corresponds to the chosen theme
     */
    int getChosenThemeId();

    /**
     * Save a theme
     * @param theme the value of the theme
     */
    void saveChosenThemeId(int theme);


    /**
     * Apply the currently saved manager to the current activity
     */
    void applyTheme();

}
