/*
 * Creates UserOptions by ID through a static registry of classes, each instantiated by reflection
 * with its public no-argument constructor.
 */
package com.cymeza.customlibrary.useroption;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class UserOptionBuilder {

    private static HashMap<Integer, Class<UserOption>> userOptionClassMap = new HashMap<>();

    private UserOptionBuilder() {
    }

    public static void registerUserOptionType(Class userOptionClass, int optionID) {
        if(userOptionClassMap == null) {
            userOptionClassMap = new HashMap<>();
        }

        // A later registration for the same ID replaces the earlier class; a class not
        // implementing UserOption is accepted here and throws ClassCastException at the cast in
        // getInstance.
        userOptionClassMap.put(optionID, userOptionClass);
    }

    public static UserOption getInstance(int optionID) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        UserOption userOption = null;

        Class userOptionClass = userOptionClassMap.get(optionID);

        // Unregistered IDs return null; a class without a public no-argument constructor throws
        // NoSuchMethodException.
        if(userOptionClass != null) {
            //I get the 0 args constructor
            Constructor constructor = userOptionClass.getConstructor();
            //Create a new UserOption instance
            userOption = (UserOption)constructor.newInstance();
        }

        return userOption;
    }

}
