/*
 * Sets each given text view's text to the name of the theme option at the same index, after the
 * parent class has set up the spinners and adapters. The text views array must not be longer than
 * the manager's options array, since both are read by the same index. If the manager is null, the
 * text views keep whatever text they already had.
 */
package com.cymeza.customlibrary.useroption.graphics;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.useroption.theme.ThemeUserOption;

public abstract class ThemeUserOptionsWithNamesUI extends ThemeUserOptionsUI {

    public ThemeUserOptionsWithNamesUI (Context context, ThemeOptionsManager manager,
                                        Spinner[] spinners, ArrayAdapter[] adapters,
                                        TextView[] textViews) {

        super(context, manager, spinners, adapters);
        initTextViews(textViews);
    }

    /**
     * Uses the inherited themeOptionsManager, which the super constructor must already have
     * assigned. This is why this runs only after the super call.
     */
    private void initTextViews(TextView[] textViews) {

        if (themeOptionsManager != null) {

            ThemeUserOption[] themeUserOptions = themeOptionsManager.getThemeOptions();
            for ( int i = 0; i < textViews.length; i++ ) {

                TextView textView = textViews[i];
                ThemeUserOption themeUserOption = themeUserOptions[i];
                textView.setText( themeUserOption.getName() );
            }
        }
    }
}
