/*
 * Binds an array of spinners to a ThemeOptionsManager in both directions. Construction fills each
 * spinner's adapter with the value list of the same index from getThemeOptionsValues and records
 * each value's adapter position, then selects the positions matching the options' current values.
 * Selecting an item sends its text back to the manager by spinner index, and update or a new
 * manager re-runs the selection.
 */
package com.cymeza.customlibrary.useroption.graphics;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.useroption.theme.ThemeUserOption;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class ThemeUserOptionsUI implements Observer {

    /**
     * One map per spinner from value text to adapter position, used to turn an option value into a
     * selection.
     */
    protected HashMap<String, Integer>[] spinnerMaps;

    protected Spinner[] spinners;
    protected Context mContext;
    protected ThemeOptionsManager themeOptionsManager;

    /**
     * getThemeOptionsValues runs during this constructor, so an override must not rely on fields
     * of its own subclass, which are not yet set.
     */
    public ThemeUserOptionsUI(Context context, ThemeOptionsManager themeOptionsManager, Spinner[] spinners, ArrayAdapter[] adapters) {
        this.mContext = context;
        this.spinners = spinners;
        this.themeOptionsManager = themeOptionsManager;
        int numberOfSpinners = spinners.length;
        spinnerMaps = new HashMap[numberOfSpinners];
        //I init my spinners; if null is passed as adapters, default adapters are created
        initSpinners(adapters);
        //I update my spinner for having the right values already
        updateSpinners();
    }

    protected abstract String[][] getThemeOptionsValues();

    private void initSpinners(ArrayAdapter[] spinnerAdapters) {
        String[][] themeOptionsValues = getThemeOptionsValues();
        ArrayAdapter[] adapters = spinnerAdapters;

        // Default adapters show each item in a TextView, which the selection listener needs.
        if(spinnerAdapters == null) {
            int adaptersSize = spinners.length;
            ArrayAdapter[] spinnerArrayAdapters = new ArrayAdapter[adaptersSize];
            for(int i = 0; i < adaptersSize; i++) {
                spinnerArrayAdapters[i] = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item);
                spinnerArrayAdapters[i].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }

            adapters = spinnerArrayAdapters;
        }


        // getThemeOptionsValues and the adapters must each have at least as many entries as there
        // are spinners.
        for(int i = 0; i < spinners.length; i++) {

            int numberOfOptionsForTheme = themeOptionsValues[i].length;

            //I set the right adapter for my actual spinner..
            spinners[i].setAdapter(adapters[i]);
            //I initialize the Map for my spinner
            spinnerMaps[i] = new HashMap<>(numberOfOptionsForTheme);

            // Positions start after any entries the adapter already holds: with one existing
            // entry, Dark maps to 1 and Light to 2.
            int existingEntries = adapters[i].getCount();
            for(int j = 0; j < numberOfOptionsForTheme; j++) {
                // With values {"Dark","Light"} on an empty adapter the map is Dark→0 and Light→1. A duplicate value
                // keeps its later position.
                spinnerMaps[i].put(themeOptionsValues[i][j], existingEntries + j);
                adapters[i].add(themeOptionsValues[i][j]);
            }

            spinners[i].setOnItemSelectedListener(new SpinnerItemClickListener(i));
        }
    }

    private void updateSpinners() {

        if(themeOptionsManager != null && spinners != null && spinnerMaps != null) {

            ThemeUserOption[] themeUserOptions = themeOptionsManager.getThemeOptions();

            if(themeUserOptions != null) {

                for(int i = 0; i < spinners.length; i++) {
                    HashMap<String, Integer> map = spinnerMaps[i];
                    // The options array is matched to spinners by index and must be at least as
                    // long; a value missing from the map leaves the selection unchanged.
                    Integer spinnerValue = map.get(themeUserOptions[i].getValue());

                    if(spinnerValue != null) {
                           spinners[i].setSelection(spinnerValue);
                    }

                }

            }

        }

    }

    /**
     * Replacing the manager re-selects the spinners from the new manager's values; the listeners
     * write to whichever manager is set.
     */
    public void setThemeOptionsManager(ThemeOptionsManager optionsManager) {
        this.themeOptionsManager = optionsManager;
        updateSpinners();
    }

    @Override
    public void update(Observable observable, Object data) {
        updateSpinners();
    }

    private class SpinnerItemClickListener implements AdapterView.OnItemSelectedListener {

        private int spinnerIndex;

        public SpinnerItemClickListener(int spinnerIndex) {
            this.spinnerIndex = spinnerIndex;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(themeOptionsManager != null) {
                TextView selectedItemTextView = (TextView)view;
                // Sends the displayed text as the value, so the selected row view must be a
                // TextView whose text matches the option's value strings.
                themeOptionsManager.setOptionValue(spinnerIndex, selectedItemTextView.getText().toString());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * position is the spinner index, matching the order of getThemeOptions.
     */
    public interface ThemeOptionsManager {

        void setOptionValue(int position, String value);
        ThemeUserOption[] getThemeOptions();
    }
}
