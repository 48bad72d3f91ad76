/*
 * Plain holder that passes the date-option views to DateOptionsUI's constructor; any field left
 * null makes that class skip the matching view.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

public class DateOptionsUIViewElements {
    public CheckBox useFileDateCheckBox;
    public CheckBox useVnDateCheckBox;
    public Spinner datePrioritySpinner;
    public Button useFileDateHelp;
    public Button useVnDateHelp;
    public Button datePriorityHelp;
}
