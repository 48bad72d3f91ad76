/*
 * Holds the three date-related options, keyed by each option's own ID, and registers their classes
 * with UserOptionBuilder under those IDs at construction. Stored values replace the in-memory
 * instances through updateOptionsValue. The typed setters change a value and then notify
 * observers, so a UI bound through DateOptionsManager can refresh. initOptionsStrings should run
 * before construction, because DatePriorityOption takes its default value from a static that is
 * only set there.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.cymeza.customlibrary.useroption.UserOption;
import com.cymeza.customlibrary.useroption.UserOptionBuilder;
import com.cymeza.customlibrary.useroption.UserOptionValuesManager;
import com.cymeza.customlibrary.useroption.UserOptionsGroup;
import com.cymeza.customlibrary.useroption.opusplayer.graphics.DateOptionsUI;

import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class DateOptions extends Observable implements UserOptionsGroup,
                                                       DateOptionsUI.DateOptionsManager {

    /**
     * Sized for the three options that setOptionsInTheMap adds.
     */
    protected HashMap<Integer, UserOption> userOptionHashMap;

    protected int fileDateOptionID;
    protected int vnDateOptionID;
    protected int datePriorityOptionID;



    /**
     * Marks the object changed so that the next notifyObservers call reaches observers even if no
     * setter has run yet.
     */
    @Override
    public synchronized void addObserver(Observer o) {

        super.addObserver(o);
        setChanged();
    }

    public DateOptions() {


        userOptionHashMap = new HashMap<>(3);

        setOptionsInTheMap();

        // Relies on the ID fields that setOptionsInTheMap has just assigned, so these two calls
        // cannot be swapped.
        registerOptionsToBuilder();
    }

    public static void initOptionsStrings(Context context) {

        UseFileDateOption.initStrings(context);
        UseVnDateOption.initStrings(context);
        DatePriorityOption.initStrings(context);
    }

    private void setOptionsInTheMap() {

        UseFileDateOption useFileDateOption = new UseFileDateOption();
        UseVnDateOption useVnDateOption = new UseVnDateOption();
        DatePriorityOption datePriorityOption = new DatePriorityOption();

        fileDateOptionID = useFileDateOption.getID();
        vnDateOptionID = useVnDateOption.getID();
        datePriorityOptionID = datePriorityOption.getID();

        userOptionHashMap.put(fileDateOptionID, useFileDateOption);
        userOptionHashMap.put(vnDateOptionID, useVnDateOption);
        userOptionHashMap.put(datePriorityOptionID, datePriorityOption);
    }

    /**
     * Registers the runtime class of each option under its ID. For the priority option that is
     * DatePriorityOption under ID 3.
     */
    private void registerOptionsToBuilder() {
        UserOptionBuilder.registerUserOptionType(userOptionHashMap.get(fileDateOptionID).getClass(),
                fileDateOptionID);

        UserOptionBuilder.registerUserOptionType(userOptionHashMap.get(vnDateOptionID).getClass(),
                vnDateOptionID);

        UserOptionBuilder.registerUserOptionType(userOptionHashMap.get(datePriorityOptionID).getClass(),
                datePriorityOptionID);
    }

    @Override
    public Collection<UserOption> getAllOption() {

        return userOptionHashMap.values();
    }

    /**
     * Replaces each option with its saved copy when one exists, and keeps the default instance
     * otherwise. Putting to an existing key is not a structural change, so iterating the key set
     * while doing it is allowed.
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

    @Override
    public void setFileDateOption(boolean newValue) {

        UserOption fileOpt = userOptionHashMap.get(fileDateOptionID);
        fileOpt.setValue(newValue);
        setChanged();
        notifyObservers();
    }

    @Override
    public void setVnDateOption(boolean newValue) {

        UserOption vnOpt = userOptionHashMap.get(vnDateOptionID);
        vnOpt.setValue(newValue);
        setChanged();
        notifyObservers();
    }

    @Override
    public void setPriorityOption( String newValue ) {

        UserOption priorityOpt = userOptionHashMap.get(datePriorityOptionID);
        priorityOpt.setValue(newValue);
        setChanged();
        notifyObservers();
    }

    @Override
    public UseFileDateOption getFileDateOption() {

        return (UseFileDateOption) userOptionHashMap.get( fileDateOptionID );
    }

    @Override
    public UseVnDateOption getVnDateOption() {

        return (UseVnDateOption) userOptionHashMap.get( vnDateOptionID );
    }

    @Override
    public DatePriorityOption getDatePriorityOption() {

        return (DatePriorityOption) userOptionHashMap.get( datePriorityOptionID );
    }
}
