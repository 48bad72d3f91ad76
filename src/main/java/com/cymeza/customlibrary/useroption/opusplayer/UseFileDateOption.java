/*
 * Boolean user option whose display name and help text are loaded from string resources into
 * static fields by initStrings, and which reports the fixed identifier 1.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.BooleanUserOption;

public class UseFileDateOption extends BooleanUserOption {

    public static String NAME = "";
    public static String DESCRIPTION = "";

    /**
     * Must run with a Context before getName or getDescription are shown, because both only return
     * the static fields filled here.
     */
    public static void initStrings(Context context) {
        NAME = context.getString(R.string.opus_player_opt_file_date_name);
        DESCRIPTION = context.getString(R.string.opus_player_opt_file_date_desc);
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
        return 1;
    }
}
