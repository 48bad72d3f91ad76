/*
 * Holds one string option, id 8, whose name, description and two selectable values come from
 * Android string resources. initStrings must run before these are read: until then the strings are
 * empty and DEFAULT_VALUE is null.
 */
package com.cymeza.customlibrary.useroption.opusplayer.otheroptions;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.StringUserOption;

public class FirstVNToBeSelectedOption extends StringUserOption {

    public static String DESCRIPTION = "";
    public static String DEFAULT_VALUE;
    public static String NAME = "";
    public static String VALUE_LAST_VN = "";
    public static String VALUE_LAST_SELECTED_VN = "";


    public static void initStrings(Context context) {
        NAME = context.getString(R.string.opus_player_opt_first_vn_name);
        DESCRIPTION = context.getString(R.string.opus_player_opt_first_vn_desc);
        VALUE_LAST_VN = context.getString(R.string.opus_player_opt_first_vn_val_last);
        VALUE_LAST_SELECTED_VN = context.getString(R.string.opus_player_opt_first_vn_val_last_selected);
        // The default is the "last" value, so the option resolves to VALUE_LAST_VN until another
        // value is set.
        DEFAULT_VALUE = VALUE_LAST_VN;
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
        return 8;
    }
}
