package com.cymeza.customlibrary.useroption.theme;

import com.cymeza.customlibrary.useroption.opusplayer.HashMapUserOptionsGroup;

public abstract class ThemeUserOptions extends HashMapUserOptionsGroup {

    /**
     * The array follows getOrderedUserOptionsIds, and ThemeSetterAbs builds the style key in that
     * order. An id whose option is not a ThemeUserOption throws ClassCastException.
     */
    public ThemeUserOption[] getAllThemeOptions() {
        int[] orderedOptionsIds = getOrderedUserOptionsIds();
        ThemeUserOption[] themeUserOptions = new ThemeUserOption[orderedOptionsIds.length];
        for (int i = 0; i < orderedOptionsIds.length ; i++) {
            themeUserOptions[i] = (ThemeUserOption) getOption(orderedOptionsIds[i]);
        }
        return themeUserOptions;
    }

    /**
     * Return an int array containing the int corresponding to an option ID.
     * The method must return an array that has all and only the ids of the theme user options
     * @return An int array containing all ids of this object
     */
    protected abstract int[] getOrderedUserOptionsIds();

}
