/*
 * Adapts an OtherOptions group to the OtherOptionsUI manager and UserOptionsGroup interfaces by
 * forwarding every call to it. Creating an instance creates the group, which in turn registers the
 * first-voice-note option type with UserOptionBuilder.
 */
package com.cymeza.customlibrary.useroption.opusplayer.themeoptions;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.UserOptionsGroup;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.OtherOptionsUI;
import com.cymeza.customlibrary.useroption.opusplayer.otheroptions.FirstVNToBeSelectedOption;
import com.cymeza.customlibrary.useroption.opusplayer.otheroptions.OtherOptions;

import java.util.Collection;
import java.util.Observable;

public class  OtherOptionsManagerImpl extends Observable implements OtherOptionsUI.OtherOptionsManager, UserOptionsGroup {


    private OtherOptions otherOptions;


    public OtherOptionsManagerImpl() {
        otherOptions = new OtherOptions();
    }


    @Override
    public void setFirstVoiceNoteToBeSelectedValue(String value) {
        // Writes straight into the option held by the group; this method does not check the value
        // against the option's allowed strings.
        otherOptions.setFirstVNToBeSelectedOption(value);
    }

    @Override
    public FirstVNToBeSelectedOption getFirstVNToBeSelectedOption() {
        return otherOptions.getFirstVNToBeSelectedOption();
    }

    @Override
    public Collection<UserOption> getAllOption() {
        return otherOptions.getAllOption();
    }

    @Override
    public void updateOptionsValue(UserOptionValuesManager userOptionValuesManager) {
        otherOptions.updateOptionsValue(userOptionValuesManager);
    }

    @Override
    public UserOption getOption(int optionId) throws IllegalArgumentException {
        // An unknown id is passed through to the group, and any IllegalArgumentException it throws
        // reaches the caller unchanged.
        return otherOptions.getOption(optionId);
    }
}
