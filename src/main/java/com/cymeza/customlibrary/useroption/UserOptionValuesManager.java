package com.cymeza.customlibrary.useroption;

public interface UserOptionValuesManager {
    /*
    * Get the value of the UserOption with optionID
    */
    UserOption getSavedUserOption(int optionID);
    /*
    * Save the value of the UserOption
    */
    void saveUserOptionValue(UserOption userOption);

    /**
     * Writes out the values buffered by saveUserOptionValue.
     */
    void apply();
}
