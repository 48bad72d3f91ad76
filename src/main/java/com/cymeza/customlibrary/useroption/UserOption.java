/*
 * A setting with an integer ID, a name, a description, and current and default values.
 */
package com.cymeza.customlibrary.useroption;

public interface UserOption {

    int getID();
    String getName();
    String getDescription();

    Object getValue();
    Object getDefaultValue();
    void setValue(Object newValue);
}
