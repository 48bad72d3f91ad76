package com.cymeza.customlibrary.useroption.theme;

import com.cymeza.customlibrary.useroption.StringUserOption;

import java.util.HashMap;

public abstract class ThemeUserOption extends StringUserOption {

    protected String[] values;

    protected String[] valuesIds;

    /**
     * An HashMap where the keys are the values of this option and the corresponding values are the correspondent values ids
     */
    protected HashMap<String, String> valuesMap;

    public ThemeUserOption() {
        // Calls abstract methods from the constructor, so implementations must not depend on
        // subclass instance fields. The arrays are taken now: an option created before initStrings
        // keeps the fallback arrays.
        values = getValues();
        valuesIds = getValuesIds();
        valuesMap = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            // Fails if the ids array is shorter than values; a repeated value keeps the id of its
            // last position.
            valuesMap.put(values[i], valuesIds[i]);
        }
    }

    /**
     * Returns all possible values of this option
     * @return A String Array containing all possible values of this option
     */
    public abstract String[] getValues();


    /**
     * Returns all possible values ids of this option
     * Note that getValuesIds().length must have the same size of getValues().length and each valuesId must correspond to the value
     * @return A String Array containing the ids of the possible values of this option;
     * @see ThemeUserOption#getValues()
     */
    public abstract String[] getValuesIds();

    /**
     * Returns the id of the current value of this option
     * The id is the ThemeUserOption#valuesIds associated with the current value
     * @return A String containing the id of the currently chosen value;
     */
    public String getCurrentValueID() {
        // Yields null for an empty value and for a value not in the map.
        if (!"".equals(value)) {
            return valuesMap.get(this.value);
        }
        return null;
    }

    /**
     * Set the value of the option to the passed value
     * The value passed must be a possible value of this option
     * @param value The value to be set
     */
    @Override
    public void setValue(Object value) {
        boolean found = false;
        int i = 0;
        // A value not in the list, including null, is ignored and the previous value stays.
        while(!found && i < values.length) {
            found = values[i++].equals(value);
        }
        if (found) {
            super.setValue(value);
        }
    }
}
