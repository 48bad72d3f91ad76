/*
 * A set of UserOptions that can be listed, looked up by ID, and refreshed from a
 * UserOptionValuesManager.
 */
package com.cymeza.customlibrary.useroption;

import java.util.Collection;

public interface UserOptionsGroup {
    Collection<UserOption> getAllOption();
    UserOption getOption(int optionID) throws IllegalArgumentException;
    void updateOptionsValue(UserOptionValuesManager userOptionValuesManager);
}
