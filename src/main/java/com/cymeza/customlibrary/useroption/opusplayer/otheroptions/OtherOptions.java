/*
 * Groups the options not tied to the theme; here there is one, the first-voice-note choice, kept
 * in the inherited map under its own id. The constructor registers that option's class with
 * UserOptionBuilder, and the setter and getter reach it through the same key.
 */
package com.cymeza.customlibrary.useroption.opusplayer.otheroptions;

import android.content.Context;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionBuilder;
import com.cymeza.customlibrary.useroption.opusplayer.HashMapUserOptionsGroup;

import java.util.HashMap;

public class OtherOptions extends HashMapUserOptionsGroup {

    /**
     * Has no initializer, so a value assigned while the superclass constructor runs is not reset
     * afterwards.
     */
    private int firstVNToBeSelectedOptionID;


    public static void initStrings(Context context) {
        FirstVNToBeSelectedOption.initStrings(context);
    }


    @Override
    protected void setOptionsInTheMap(HashMap<Integer, UserOption> userOptionHashMap) {
        FirstVNToBeSelectedOption firstVNToBeSelectedOption = new FirstVNToBeSelectedOption();
        firstVNToBeSelectedOptionID = firstVNToBeSelectedOption.getID();
        userOptionHashMap.put(firstVNToBeSelectedOptionID, firstVNToBeSelectedOption);
    }

    public OtherOptions() {
        registerOptionsToBuilder();
    }

    /**
     * Looks up the map by firstVNToBeSelectedOptionID, so setOptionsInTheMap must already have
     * filled both the map and the id.
     */
    private void registerOptionsToBuilder() {
        UserOptionBuilder.registerUserOptionType(
                userOptionHashMap.get(firstVNToBeSelectedOptionID).getClass(),
                firstVNToBeSelectedOptionID);
    }

    public void setFirstVNToBeSelectedOption(String value) {
        userOptionHashMap.get(firstVNToBeSelectedOptionID).setValue(value);
    }

    public FirstVNToBeSelectedOption getFirstVNToBeSelectedOption() {
        return (FirstVNToBeSelectedOption) userOptionHashMap.get(firstVNToBeSelectedOptionID);
    }
}
