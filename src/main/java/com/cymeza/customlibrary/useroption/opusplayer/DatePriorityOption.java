/*
 * String option that chooses which date source wins. It only accepts the two localized values
 * loaded by initStrings, and its default is the vn-first value. Its fixed ID 3 is the key under
 * which DateOptions stores and registers it.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.StringUserOption;

public class DatePriorityOption extends StringUserOption {

    public static String NAME = "";
    public static String DESCRIPTION = "";

    public static String VALUE_VN_FIRST = "";
    public static String VALUE_FILE_FIRST = "";
    /**
     * Null until initStrings runs. The constructor copies it directly, so an instance created
     * earlier starts with a null value.
     */
    public static String DEFAULT_VALUE;

    public DatePriorityOption() {

        // Assigns the field directly, which bypasses the check in setValue.
        value = DEFAULT_VALUE;
    }

    public static void initStrings(Context context) {

        NAME = context.getString(R.string.opus_player_opt_date_priority_name);
        DESCRIPTION = context.getString(R.string.opus_player_opt_date_priority_desc);

        VALUE_VN_FIRST = context.getString(R.string.opus_player_opt_date_priority_val_vn);
        VALUE_FILE_FIRST = context.getString(R.string.opus_player_opt_date_priority_val_file);

        DEFAULT_VALUE = VALUE_VN_FIRST;
    }

    @Override
    public void setValue(Object value) {

        // Calling equals on the constant handles a null argument without throwing. A rejected
        // value is dropped without any error.
        if (VALUE_VN_FIRST.equals(value) || VALUE_FILE_FIRST.equals(value))
            super.setValue(value);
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

       return 3;
    }
}
