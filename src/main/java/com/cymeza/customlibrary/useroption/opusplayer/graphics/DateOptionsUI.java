/*
 * Binds two check boxes, a priority spinner and three help buttons to date settings held by a
 * DateOptionsManager. The constructor copies the views from a DateOptionsUIViewElements, attaches
 * listeners, fills the spinner and copies the manager's current values into the widgets. User
 * edits flow out through the listeners to the manager's setters. Manager state flows back in
 * through update, which as an Observer shows the priority spinner only when both date sources are
 * enabled. Null views are skipped, and work that reads the manager is skipped while it is null.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.customlibrary.useroption.opusplayer.DatePriorityOption;
import com.cymeza.customlibrary.useroption.opusplayer.UseFileDateOption;
import com.cymeza.customlibrary.useroption.opusplayer.UseVnDateOption;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class DateOptionsUI implements Observer {

    /**
     * Getters supply the current option values and texts; setters receive the user's edits from
     * the widgets.
     */
    public interface DateOptionsManager {
        UseFileDateOption getFileDateOption();
        UseVnDateOption getVnDateOption();
        DatePriorityOption getDatePriorityOption();
        void setFileDateOption(boolean value);
        void setVnDateOption(boolean value);
        void setPriorityOption(String value);
    }

    protected CheckBox useFileDateCheckBox;
    protected CheckBox useVnDateCheckBox;
    protected Spinner datePrioritySpinner;
    protected Button useFileDateHelp;
    protected Button useVnDateHelp;
    protected Button datePriorityHelp;

    protected DateOptionsManager dateOptionsManager;
    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * Maps each priority value string to its spinner position; initSpinner builds it only when the
     * spinner is non-null.
     */
    protected HashMap<String, Integer> spinnerOptionsMap;
    /**
     * Style given to help dialogs; it is 0 until setStyleForDialog runs and is read at each click,
     * so a later call affects later dialogs.
     */
    protected int styleID;

    @Override
    public void update(Observable o, Object arg) {
        // Both arguments are ignored and the manager is reread; its values are cast to Boolean and
        // unboxed, so each option must hold a non-null Boolean.
        if (dateOptionsManager != null && datePrioritySpinner != null) {
            boolean fileDateIsChecked = (Boolean) dateOptionsManager.getFileDateOption().getValue();
            boolean vnDateIsChecked = (Boolean) dateOptionsManager.getVnDateOption().getValue();
            // The priority only matters when both sources are on: file true and Vn false hides the
            // spinner and its help button, while both true shows them and reselects the stored
            // priority.
            if (fileDateIsChecked && vnDateIsChecked) {
                datePrioritySpinner.setVisibility(View.VISIBLE);
                updateSpinner();
                if (datePriorityHelp != null)
                    datePriorityHelp.setVisibility(View.VISIBLE);
            } else {
                datePrioritySpinner.setVisibility(View.GONE);
                if (datePriorityHelp != null)
                    datePriorityHelp.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes checked states, spinner selection and visibility for the new manager; checkbox
     * labels and help-button listeners are set only in the constructor and keep what that manager
     * gave them.
     */
    public void setDateOptionsManager(DateOptionsManager dateOptionsManager) {
        this.dateOptionsManager = dateOptionsManager;
        updateCheckBoxes();
        updateSpinner();
        update(null, null);
    }

    public DateOptionsUI(Context context, LayoutInflater inflater, DateOptionsUIViewElements elements, DateOptionsManager manager) {
        useFileDateCheckBox = elements.useFileDateCheckBox;
        useVnDateCheckBox = elements.useVnDateCheckBox;
        datePrioritySpinner = elements.datePrioritySpinner;
        useFileDateHelp = elements.useFileDateHelp;
        useVnDateHelp = elements.useVnDateHelp;
        datePriorityHelp = elements.datePriorityHelp;
        dateOptionsManager = manager;
        mContext = context;
        mInflater = inflater;
        initElements();
    }

    /**
     * Listeners are attached before updateCheckBoxes, so a box whose state changes while being
     * synced calls its manager setter with the value just read; initSpinner must precede
     * updateSpinner, which needs the position map.
     */
    private void initElements() {
        initCheckBoxes();
        initHelpButtons();
        initSpinner();
        updateCheckBoxes();
        updateSpinner();
    }

    private void initCheckBoxes() {
        if (useFileDateCheckBox != null) {
            useFileDateCheckBox.setOnCheckedChangeListener(new OnFileDateCheckedChangeListener());
            if (dateOptionsManager != null)
                useFileDateCheckBox.setText(dateOptionsManager.getFileDateOption().getName());
        }
        if (useVnDateCheckBox != null) {
            useVnDateCheckBox.setOnCheckedChangeListener(new OnVnDateCheckedChangeListener());
            if (dateOptionsManager != null)
                useVnDateCheckBox.setText(dateOptionsManager.getVnDateOption().getName());
        }
    }

    private void updateCheckBoxes() {
        if (dateOptionsManager != null) {
            if (useFileDateCheckBox != null)
                useFileDateCheckBox.setChecked((Boolean) dateOptionsManager.getFileDateOption().getValue());
            if (useVnDateCheckBox != null)
                useVnDateCheckBox.setChecked((Boolean) dateOptionsManager.getVnDateOption().getValue());
        }
    }


    private void initHelpButtons() {
        if (dateOptionsManager != null) {
            if (useFileDateHelp != null)
                useFileDateHelp.setOnClickListener(new ShowHelpMessageClickListener(dateOptionsManager.getFileDateOption().getDescription()));
            if (useVnDateHelp != null)
                useVnDateHelp.setOnClickListener(new ShowHelpMessageClickListener(dateOptionsManager.getVnDateOption().getDescription()));
            if (datePriorityHelp != null)
                datePriorityHelp.setOnClickListener(new ShowHelpMessageClickListener(dateOptionsManager.getDatePriorityOption().getDescription()));
        }
    }

    private void initSpinner() {
        if (datePrioritySpinner != null) {
            // Rows are added in the same order as the map positions, VN first at 0 and file first
            // at 1, so map indices and spinner rows agree.
            ArrayAdapter<String> adapterList = new ArrayAdapter(mContext,
                    android.R.layout.simple_spinner_item);
            adapterList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            datePrioritySpinner.setAdapter(adapterList);
            spinnerOptionsMap = new HashMap<String, Integer>(2);
            spinnerOptionsMap.put(DatePriorityOption.VALUE_VN_FIRST, 0);
            spinnerOptionsMap.put(DatePriorityOption.VALUE_FILE_FIRST, 1);
            adapterList.add(DatePriorityOption.VALUE_VN_FIRST);
            adapterList.add(DatePriorityOption.VALUE_FILE_FIRST);
            datePrioritySpinner.setOnItemSelectedListener(new PrioritySelectedListener());
        }
    }

    private void updateSpinner() {
        if (datePrioritySpinner != null && dateOptionsManager != null) {
            String selectedValue = (String) dateOptionsManager.getDatePriorityOption().getValue();
            // Example: a stored priority equal to DatePriorityOption.VALUE_FILE_FIRST maps to 1
            // and selects the second row; a value absent from the map leaves the selection as it
            // was.
            Integer spinnerNum = spinnerOptionsMap.get(selectedValue);
            if (spinnerNum != null) {
                datePrioritySpinner.setSelection(spinnerNum.intValue());
            }
        }
    }

    /**
     * Keeps the help text captured when the listener is built and shows it in a
     * MessageShowerDialog using the text_view layout and the styleID current at click time.
     */
    private class ShowHelpMessageClickListener implements View.OnClickListener {

        private String mMessage;

        public ShowHelpMessageClickListener(String message) {
            mMessage = message;
        }

        @Override
        public void onClick(View v) {
            MessageShowerDialog dialog = new MessageShowerDialog(mContext, mInflater,
                    R.layout.text_view, mMessage);
            dialog.setStyle(styleID);
            dialog.showDialog();
        }
    }

    public void setStyleForDialog(int styleID) {
        this.styleID = styleID;
    }

    /**
     * Forwards each toggle to the manager; spinner visibility changes only when update is later
     * called.
     */
    private class OnFileDateCheckedChangeListener implements CheckBox.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (dateOptionsManager != null) {
                dateOptionsManager.setFileDateOption(isChecked);
            }
        }

    }

    private class OnVnDateCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (dateOptionsManager != null) {
                dateOptionsManager.setVnDateOption(isChecked);
            }
        }
    }

    private class PrioritySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (dateOptionsManager != null) {
                // The row's text is itself the option value, since the adapter rows are the
                // DatePriorityOption value strings; the cast relies on the row view being a
                // TextView.
                String option = ((TextView) view).getText().toString();
                dateOptionsManager.setPriorityOption(option);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }

    }

}
