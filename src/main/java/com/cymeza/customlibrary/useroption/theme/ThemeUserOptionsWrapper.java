/*
 * Lets a subclass describe its theme options through two hooks, while an inner ThemeUserOptions
 * does the storage and lookups. The inner class forwards its own hooks back to the subclass, so
 * the subclass decides which options exist and in which order. Value changes made through
 * setOptionValue or updateOptionsValue mark the object changed and notify its observers.
 */
package com.cymeza.customlibrary.useroption.theme;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.graphics.ThemeUserOptionsUI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class ThemeUserOptionsWrapper extends Observable implements ThemeUserOptionsUI.ThemeOptionsManager {

    /**
     * The ThemeOptions that will perform the Basic operations
     */
    protected ThemeUserOptions themeUserOptions;

    /**
     * Simply a Wrapper of a type able to set all theme user option of the implementing class
     */
    public ThemeUserOptionsWrapper() {
        themeUserOptions = new ThemeUserOptionsImpl();
    }

    protected abstract void setOptionsInTheMap(HashMap<Integer, UserOption> userOptionHashMap);

    protected abstract int[] getOrderedUserOptionsIds();

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
        // Marking it changed lets the next notifyObservers reach the new observer even when no
        // value has changed since.
        this.setChanged();
    }

    @Override
    public void setOptionValue(int position, String newValue) {
        // position indexes the ordered id list: in OpusPlayerThemeOptions, position 0 maps to id
        // 7. A value the option does not accept leaves it unchanged, but observers are still
        // notified.
        int[] ids = this.getOrderedUserOptionsIds();
        themeUserOptions.getOption(ids[position]).setValue(newValue);
        this.setChanged();
        this.notifyObservers();
    }

    @Override
    public ThemeUserOption[] getThemeOptions() {
        return themeUserOptions.getAllThemeOptions();
    }

    public Collection<UserOption> getAllOption() {
        return themeUserOptions.getAllOption();
    }

    public void updateOptionsValue(UserOptionValuesManager optionValuesManager) {
        themeUserOptions.updateOptionsValue(optionValuesManager);
        this.setChanged();
        this.notifyObservers();
    }

    public UserOption getOption(int userOptionId) throws IllegalArgumentException {
        return themeUserOptions.getOption(userOptionId);
    }

    private class ThemeUserOptionsImpl extends ThemeUserOptions {

        @Override
        protected int[] getOrderedUserOptionsIds() {
            return ThemeUserOptionsWrapper.this.getOrderedUserOptionsIds();
        }

        @Override
        protected void setOptionsInTheMap(HashMap<Integer, UserOption> userOptionHashMap) {
            ThemeUserOptionsWrapper.this.setOptionsInTheMap(userOptionHashMap);
        }
    }
}
