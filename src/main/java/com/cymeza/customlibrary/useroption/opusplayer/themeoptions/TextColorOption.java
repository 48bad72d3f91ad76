/*
 * A theme option for the colour of text in voice note lists, id 7, with parallel arrays of display
 * values and value ids. The built-in English arrays serve until initStrings replaces them from
 * resources. The arrays are static and returned without copying, so every instance shares them.
 */
package com.cymeza.customlibrary.useroption.opusplayer.themeoptions;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.theme.ThemeUserOption;

public class TextColorOption extends ThemeUserOption {

    public static String[] VALUES_ARRAY = {"white", "back"};
    /**
     * Must match VALUES_ARRAY position by position and be at least as long, since ThemeUserOption
     * pairs values[i] with valuesIds[i].
     */
    public static String[] IDS_ARRAY = {"white", "back"};
    public static String DEFAULT_VALUE = "white";
    public static String NAME = "text";
    public static String DESCRIPTION = "the color of the text used in the voice notes lists";

    public static void initStrings(Context context) {
        VALUES_ARRAY = context.getResources().getStringArray(R.array.opus_player_opt_text_color_values);
        IDS_ARRAY = context.getResources().getStringArray(R.array.opus_player_opt_text_color_ids);
        DEFAULT_VALUE = VALUES_ARRAY[0];
        NAME = context.getResources().getString(R.string.opus_player_opt_text_color_name);
        DESCRIPTION = context.getResources().getString(R.string.opus_player_opt_text_color_desc);
    }

    @Override
    public String[] getValues() {
        return VALUES_ARRAY;
    }

    @Override
    public String[] getValuesIds() {
        return IDS_ARRAY;
    }

    @Override
    public Object getDefaultValue() {
        return DEFAULT_VALUE;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public int getID() {
        return 7;
    }
}
