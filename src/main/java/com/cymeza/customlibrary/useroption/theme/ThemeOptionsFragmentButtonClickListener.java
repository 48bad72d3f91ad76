package com.cymeza.customlibrary.useroption.theme;

import com.cymeza.customlibrary.useroption.graphics.UserOptionsManagerFragment;

/**
 * This class is a {@link UserOptionsManagerFragment.OnButtonPressedListener} that allows to set the theme option of a {@link ThemeUserOptions} or {@link ThemeUserOptionsWrapper}
 */

public class ThemeOptionsFragmentButtonClickListener implements UserOptionsManagerFragment.OnButtonPressedListener {

    private ThemeUserPrefManager manager;
    private ThemeSetterAbs themeSetter;
    /**
     * Only one of themeUserOptions and themeUserOptionsWrapper is set, depending on the
     * constructor used.
     */
    private ThemeUserOptions themeUserOptions;
    private ThemeUserOptionsWrapper themeUserOptionsWrapper;


    /**
     * Create a listener from the passed values
     * @param manager The manager of the theme
     * @param themeSetter The theme setter
     * @param themeUserOptions The theme option that contain new values of the theme
     */
    public ThemeOptionsFragmentButtonClickListener(ThemeUserPrefManager manager, ThemeSetterAbs themeSetter, ThemeUserOptions themeUserOptions) {
        this.manager = manager;
        this.themeSetter = themeSetter;
        this.themeUserOptions = themeUserOptions;
    }

    /**
     * Create a listener from the passed values
     * @param manager The manager of the theme
     * @param themeSetter The theme setter
     * @param themeUserOptionsWrapper The theme option wrapper that contain new values of the theme
     */
    public ThemeOptionsFragmentButtonClickListener(ThemeUserPrefManager manager, ThemeSetterAbs themeSetter, ThemeUserOptionsWrapper themeUserOptionsWrapper) {
        this.manager = manager;
        this.themeSetter = themeSetter;
        this.themeUserOptionsWrapper = themeUserOptionsWrapper;
    }


    /**
     * Back changes nothing: no theme is saved or applied.
     */
    @Override
    public void onBackButtonPressed() {}

    @Override
    public void onYesButtonPressed() {
        // Saves the style matching the current option values. If neither source is set, nothing is
        // saved and the previously saved theme is applied again.
        if (themeUserOptions != null) {
            themeSetter.setTheme(themeUserOptions.getAllThemeOptions());
        }
        else if (themeUserOptionsWrapper != null) {
            themeSetter.setTheme(themeUserOptionsWrapper.getThemeOptions());
        }
        // Must follow setTheme so the style applied is the one just saved.
        manager.applyTheme();
    }


}
