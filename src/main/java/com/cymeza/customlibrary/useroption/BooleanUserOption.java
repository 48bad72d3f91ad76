/*
 * Option holding a Boolean that starts at, and defaults to, FALSE; subclasses supply ID, name and
 * description.
 */
package com.cymeza.customlibrary.useroption;

public abstract class BooleanUserOption implements UserOption {

    public static final Boolean DEFAULT_VALUE = Boolean.FALSE;

    protected Boolean value;

    public BooleanUserOption () {
        value = DEFAULT_VALUE;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object getDefaultValue() {
        return DEFAULT_VALUE;
    }

    @Override
    public void setValue(Object newValue) {
        // A non-Boolean throws ClassCastException; null is stored as is.
        value = (Boolean)newValue;
    }
}
