/*
 * Options group backed by a HashMap from option ID to option. The subclass fills the map once,
 * through setOptionsInTheMap, during construction. Saved values can later replace the instances,
 * and lookups by ID throw for IDs the group does not hold.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.UserOptionsGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public abstract class HashMapUserOptionsGroup implements UserOptionsGroup {

    protected HashMap<Integer, UserOption> userOptionHashMap;

    /**
     * setOptionsInTheMap runs here, before the subclass constructor body and field initializers,
     * so it must not rely on subclass state set in those.
     */
    public HashMapUserOptionsGroup() {

        userOptionHashMap = new HashMap<>();
        setOptionsInTheMap(userOptionHashMap);
    }

    protected abstract void setOptionsInTheMap( HashMap<Integer, UserOption> userOptionHashMap );

    /**
     * Returns the map's live values view, which reflects any later replacements made by
     * updateOptionsValue.
     */
    @Override
    public Collection<UserOption> getAllOption() {

        return userOptionHashMap.values();
    }

    /**
     * Puts to keys that already exist, which is not a structural change, so iterating the key set
     * at the same time does not throw. Options with no saved copy keep their current instance.
     */
    @Override
    public void updateOptionsValue(UserOptionValuesManager valuesManager) {

        Set<Integer> optionIDSet = userOptionHashMap.keySet();

        for (Integer optionID : optionIDSet) {
            UserOption retrievedOption = valuesManager.getSavedUserOption(optionID);
            if ( retrievedOption != null ) userOptionHashMap.put(optionID, retrievedOption);
        }
    }

    @Override
    public UserOption getOption(int id) throws IllegalArgumentException {

        UserOption retrievedOption = userOptionHashMap.get(id);

        if ( retrievedOption != null )
            return retrievedOption;

        throw new IllegalArgumentException("The ID " + id + " is not related to a UserOption in this group.");
    }
}
