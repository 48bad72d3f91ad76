/*
 * Binds a spinner to the FirstVNToBeSelectedOption of an OtherOptionsManager in both directions.
 * As an Observer, update moves the spinner selection to the option's current value. The spinner's
 * selection listener writes the chosen item text back through the manager. The two value constants
 * are used directly as item text, and a map from value to position turns the current value into a
 * selection index.
 */
package com.cymeza.customlibrary.useroption.opusplayer.graphics;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymeza.customlibrary.useroption.opusplayer.otheroptions.FirstVNToBeSelectedOption;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class OtherOptionsUI implements Observer {

    private OtherOptionsManager otherOptionsManager;
    private Spinner firstVNOptionSpinner;
    private HashMap<String,Integer> spinnerOptionsMap;



    /**
     * Later updates and spinner choices go to the new manager; update skips the spinner refresh
     * while it is null.
     */
    public void setOtherOptionsManager(OtherOptionsManager otherOptionsManager) {
        this.otherOptionsManager = otherOptionsManager;
    }

    public  OtherOptionsUI(Context context, Spinner firstVNOptionSpinner, OtherOptionsManager otherOptionsManager){
        this.firstVNOptionSpinner = firstVNOptionSpinner;
        this.otherOptionsManager = otherOptionsManager;

        initFirstVNOptionSpinner(context,firstVNOptionSpinner);
        // Needs a non-null spinner and manager: with a null spinner the map is never built, and
        // updateSpinner reads both.
        updateSpinner(otherOptionsManager);
    }

    private void initFirstVNOptionSpinner(Context context, Spinner firstVNOptionSpinner){

        if(firstVNOptionSpinner != null){
            ArrayAdapter<String> firstVNSpinnerAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item);
            firstVNSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            firstVNOptionSpinner.setAdapter(firstVNSpinnerAdapter);
            // Positions must match the add order below: VALUE_LAST_VN is item 0 and
            // VALUE_LAST_SELECTED_VN is item 1.
            spinnerOptionsMap = new HashMap<>(2);

            spinnerOptionsMap.put(FirstVNToBeSelectedOption.VALUE_LAST_VN,0);
            spinnerOptionsMap.put(FirstVNToBeSelectedOption.VALUE_LAST_SELECTED_VN,1);

            firstVNSpinnerAdapter.add(FirstVNToBeSelectedOption.VALUE_LAST_VN);
            firstVNSpinnerAdapter.add(FirstVNToBeSelectedOption.VALUE_LAST_SELECTED_VN);

            firstVNOptionSpinner.setOnItemSelectedListener(new FirstVNToBeSelectedSpinnerListener());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if(otherOptionsManager != null)
            updateSpinner(otherOptionsManager);
    }

    private void updateSpinner(OtherOptionsManager otherOptionsManager){
        // Reads the option held by the manager field; a value that is neither constant maps to
        // null and leaves the selection unchanged.
        Integer index = spinnerOptionsMap.get((String) this.otherOptionsManager.getFirstVNToBeSelectedOption().getValue());
        if(index != null){
            firstVNOptionSpinner.setSelection(index);
        }
    }

    private class FirstVNToBeSelectedSpinnerListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(otherOptionsManager != null){
                // simple_spinner_item rows are TextViews whose text is one of the two added
                // constants, so the stored value is always a known key of the map.
                TextView selectedTextView = (TextView)view;
                String selectedValue = selectedTextView.getText().toString();
                otherOptionsManager.setFirstVoiceNoteToBeSelectedValue(selectedValue);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Read side feeds updateSpinner; write side receives the selected spinner text.
     */
    public interface OtherOptionsManager{
        FirstVNToBeSelectedOption getFirstVNToBeSelectedOption();
        void setFirstVoiceNoteToBeSelectedValue(String value);
    }
}
