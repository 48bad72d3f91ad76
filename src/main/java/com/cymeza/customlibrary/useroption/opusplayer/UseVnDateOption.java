/*
 * Boolean user option with a resource-loaded static name and description, a default value of true
 * reported by getDefaultValue, and the fixed identifier 2.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.BooleanUserOption;

public class UseVnDateOption extends BooleanUserOption {

    public static String NAME = "";
    public static String DESCRIPTION = "";
    public static Boolean DEFAULT_VALUE = Boolean.TRUE;

    /**
     * Overwrites the static texts shared by every instance, so all instances show the strings from
     * the last Context passed; call before the option is displayed.
     */
    public static void initStrings(Context context) {
        NAME = context.getString(R.string.opus_player_opt_vn_date_name);
        DESCRIPTION = context.getString(R.string.opus_player_opt_vn_date_desc);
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
    public Object getDefaultValue() {
        return DEFAULT_VALUE;
    }

    @Override
    public int getID() {
        return 2;
    }
}
