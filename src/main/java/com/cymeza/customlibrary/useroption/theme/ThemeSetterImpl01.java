package com.cymeza.customlibrary.useroption.theme;

import java.util.HashMap;

/**
 * A ThemeSetter that assume an order in the style ids array
 * For istance if the valuesIds matrix is [ [color1, color2, color3], [background1, background2, background3], [size1, size2, size3] ]
 * then the styleIds array must be [color1background1size1, color1background1size2, color1background1size3, color1background2size1, ..., color1background3size3, color2background1size1, ..., color3background3size3]
 * where color1, color2, ..., size1, size2, ..., size3 are the ids of the values passed by the valuesIds matrix
 */

public abstract class ThemeSetterImpl01 extends ThemeSetterAbs{

    /**
     * Set up a ThemeSetterImpl01 from the ThemeUserPrefManager and the matrix of ids
     *
     * @param themeManager The ThemeUserPrefManager that will save the chosen theme id;
     * @param valuesIds The matrix of ids of the values of user options of the theme
     */
    public ThemeSetterImpl01(ThemeUserPrefManager themeManager, String[][] valuesIds) {
        super(themeManager, valuesIds);
    }

    @Override
    protected void registerStyles(HashMap<String, Integer> themeIdMap, String[][] valuesIds) {
        // Needs at least as many style ids as combinations; extra ids stay unused.
        int[] styleIds = getStyleIds();
        int n = valuesIds.length - 1; // Fix the depth we are in the tree of values
        int[] k = new int[valuesIds.length]; // used to fix the index of each iteration
        boolean end = false; // used for the stop condition
        int i = 0;

        // This loop perform a depth first search on the tree build on the values of the valuesIds matrix
        while (!end) {

            // The last index has run past its row, so carry into the earlier indices or stop.
            if (k[n] >= valuesIds[n].length) {
                end = updateIndex(k, valuesIds);
                continue; // A continue directive is needed in order to analyze the new index incremented by updateIndex or to exit from the loop
            }

            if (!end) {
                final String[] currentValuePerFeature = new String[n + 1];
                for (int j = 0; j <= n; j++) {
                    currentValuePerFeature[j] = valuesIds[j][k[j]];
                }
                themeIdMap.put(getStyleKey(currentValuePerFeature), styleIds[i++]);
                k[n]++;
            }
        }

    }

    /**
     * Update the index passed
     * @param index An index array  to update
     * @param values A matrix containing all acceptable values
     * @return True if the update fails, false if the update succeed
     */
    private boolean updateIndex(int[] index, String[][] values) {
        // Works like an odometer: an overflowing index goes back to 0 and the one before it
        // advances. With rows of 2 and 3, {0,3} becomes {1,0}; {1,3} ends as {0,0} and returns
        // true because every combination is done.
        int n = values.length - 1;
        boolean error = true;
        while (n >= 0 && index[n] >= values[n].length) {
            index[n] = 0;
            if (--n >= 0) {
                index[n]++;
            }
        }
        return n>=0 ? false : error;
    }

    @Override
    protected String getStyleKey(String[] options) {
        // Each id gets a "-" prefix: {"a","x"} gives "-a-x" and an empty array gives "".
        // ThemeSetterAbs.setTheme builds its lookup key with this same method.
        String key = "";
        for (int i = 0; i < options.length; i++) {
            key += "-" + options[i];
        }
        return key;
    }

    protected abstract int[] getStyleIds();

}
