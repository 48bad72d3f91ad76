/*
 * Defines the player's theme options, a single text colour option with id 7, and exposes its
 * values and value ids as one-row matrices for the theme setter. The constructor registers the
 * option class with UserOptionBuilder. Each method builds a fresh TextColorOption, whose value
 * list is captured from the static arrays when it is constructed, so initStrings should run before
 * any instance is built.
 */
package com.cymeza.customlibrary.useroption.opusplayer.themeoptions;

import android.content.Context;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionBuilder;
import com.cymeza.customlibrary.useroption.theme.ThemeUserOptionsWrapper;

import java.util.HashMap;

public class OpusPlayerThemeOptions extends ThemeUserOptionsWrapper {

    public OpusPlayerThemeOptions() {
        registerOptionsToBuilder();
    }

    private void registerOptionsToBuilder() {
        TextColorOption textColorOption = new TextColorOption();
        UserOptionBuilder.registerUserOptionType(
                textColorOption.getClass(), textColorOption.getID());
    }

    public static void initStrings(Context context) {
        TextColorOption.initStrings(context);
    }

    /**
     * The matrix has one row per theme option, in getOrderedUserOptionsIds order; initStrings runs
     * here only when the array is null.
     */
    public static String[][] getValuesMatrix(Context context) {
        if (TextColorOption.VALUES_ARRAY == null) {
            TextColorOption.initStrings(context);
        }
        return new String[][] {TextColorOption.VALUES_ARRAY};
    }

    public static String[][] getValuesIdsMatrix(Context context) {
        if (TextColorOption.IDS_ARRAY == null) {
            TextColorOption.initStrings(context);
        }
        return new String[][] {TextColorOption.IDS_ARRAY};
    }

    @Override
    protected int[] getOrderedUserOptionsIds() {
        TextColorOption textColorOption = new TextColorOption();
        return new int[] { textColorOption.getID() } ;
    }

    @Override
    protected void setOptionsInTheMap(HashMap<Integer, UserOption> userOptionHashMap) {
        TextColorOption textColorOption = new TextColorOption();
        userOptionHashMap.put(textColorOption.getID(), textColorOption);
    }
}
