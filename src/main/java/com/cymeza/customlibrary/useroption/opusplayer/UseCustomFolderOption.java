/*
 * Boolean option for using a custom folder, with a localized name and description loaded by
 * initStrings and fixed ID 5.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.BooleanUserOption;

public class UseCustomFolderOption extends BooleanUserOption {

    public static String NAME = "";
    public static String DESCRIPTION = "";

    /**
     * Until this runs, the name and description stay empty strings.
     */
    public static void initStrings(Context context) {

        NAME = context.getString(R.string.opus_player_opt_custom_folder_name);

        DESCRIPTION = context.getString(R.string.opus_player_opt_custom_folder_desc);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Fixed ID used as both the map key in FoldersOptions and the UserOptionBuilder registration
     * key, so it must stay unique among the options.
     */
    @Override
    public int getID() {

        return 5;
    }
}
