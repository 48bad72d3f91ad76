/*
 * Boolean user option whose instances start at true, whose static name and description are loaded
 * from string resources by initStrings, and which reports the fixed identifier 4.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.BooleanUserOption;

public class UseWaFolderOption extends BooleanUserOption {

    public static String NAME = "";
    public static String DESCRIPTION = "";
    public static final Boolean DEFAULT_VALUE = Boolean.TRUE;

    /**
     * Assigns the inherited value field after super() so that each new instance holds the default
     * true until the user changes it.
     */
    public UseWaFolderOption() {
        super();
        value = DEFAULT_VALUE;
    }

    public static void initStrings(Context context) {
        NAME = context.getString(R.string.opus_player_opt_wa_folder_name);
        DESCRIPTION = context.getString(R.string.opus_player_opt_wa_folder_desc);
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
        return 4;
    }
}
