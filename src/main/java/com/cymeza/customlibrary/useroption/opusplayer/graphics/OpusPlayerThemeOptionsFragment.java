/*
 * Configures the base theme options fragment for a single option, text color. It supplies one
 * spinner and one name label from opus_player_theme_options, with the spinner values taken from a
 * string array resource. The theme and other option models, the title, the values and the OK label
 * are each created or loaded on first request, then cached in fields.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.useroption.graphics.ThemeOptionFragment;
import com.cymeza.customlibrary.useroption.opusplayer.themeoptions.OpusPlayerThemeOptions;
import com.cymeza.customlibrary.useroption.opusplayer.themeoptions.OtherOptionsManagerImpl;
import com.cymeza.customlibrary.useroption.theme.ThemeUserOptionsWrapper;

public abstract class OpusPlayerThemeOptionsFragment extends ThemeOptionFragment {

    protected String[][] OPTIONS_VALUES;

    /**
     * Empty means not loaded yet, so a subclass that sets a non-empty title beforehand keeps its
     * own text.
     */
    protected String OPTIONS_TITLE = "";

    protected String OK_BUTTON_STRING;

    @Override
    public ThemeUserOptionsWrapper getThemeUserOptions() {
        // Both option models live in inherited fields and are created only on first request.
        if (themeOptions == null)
            themeOptions = new OpusPlayerThemeOptions();
        return themeOptions;
    }

    @Override
    protected OtherOptionsManagerImpl getOtherOptions() {
        if(otherOptions == null)
            otherOptions = new OtherOptionsManagerImpl();
        return otherOptions;
    }

    @Override
    protected String getThemeOptionsTitle() {
        if("".equals(OPTIONS_TITLE) || OPTIONS_TITLE == null)
            OPTIONS_TITLE = getResources().getString(R.string.opus_player_opt_theme_opt_title);
        return OPTIONS_TITLE;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.opus_player_theme_options;
    }

    @Override
    protected String[][] getThemeOptionsValues() {
        // Entry 0 here lines up with entry 0 of the spinner and name arrays below.
        if(OPTIONS_VALUES == null){
            OPTIONS_VALUES = new String[1][];
            OPTIONS_VALUES[0] = getResources().getStringArray(R.array.opus_player_opt_text_color_values);
        }
        return OPTIONS_VALUES;
    }

    @Override
    protected ArrayAdapter[] getSpinnerAdapters() {
        return null;
    }

    @Override
    protected Spinner[] getOptionsSpinners(View view) {
        // The ids must exist in the layout given by getLayoutID, or the array holds null.
        Spinner[] spinners = new Spinner[1];
        spinners[0] = (Spinner) view.findViewById(R.id.text_color_value);
        return spinners;
    }

    @Override
    protected TextView[] getOptionsNamesTextView(View view) {
        TextView[] textViews = new TextView[1];
        textViews[0] = (TextView) view.findViewById(R.id.text_color_name);
        return textViews;
    }

    @Override
    protected String getOkButtonString() {
        // Same lazy load as the title: null or empty triggers a resource lookup.
        if("".equals(OK_BUTTON_STRING) || OK_BUTTON_STRING == null)
            OK_BUTTON_STRING = getResources().getString(R.string.ok_string_upper);
        return OK_BUTTON_STRING;
    }
}
