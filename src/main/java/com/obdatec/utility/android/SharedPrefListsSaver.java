/*
 * Saves two string lists under a named SharedPreferences file and reads them back into lists the
 * caller supplies. Each list is kept as a string set under its own key, so its order and any
 * duplicates are lost on the round trip.
 */
package com.obdatec.utility.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class that provides method for easily load/save Lists of Strings into SharedPreferences objects (uses string sets).
 */

public class SharedPrefListsSaver {

    private String KEY_FIRST_STRING_ARRAY;
    private String KEY_SECOND_STRING_ARRAY;
    private String sharedPrefName;
    private Context mContext;

    // The prefix the previous version of the app wrote its lists under, so they are found again.
    private static final String KEY_PREFIX = "com.cymeza.customlibrary.SharedPrefListsSaver.";


    public SharedPrefListsSaver(Context context, String sharedPrefName, String keySuffix) {
        this.sharedPrefName = sharedPrefName;
        mContext = context;
        // Example: keySuffix "x" yields the prefix followed by "x_1" and "x_2", so two savers with
        // the same suffix and preferences name read and write the same entries.
        KEY_FIRST_STRING_ARRAY = KEY_PREFIX + keySuffix + "_1";
        KEY_SECOND_STRING_ARRAY = KEY_PREFIX + keySuffix + "_2";
    }

    public void loadLists (List<String> firstList, List<String> secondList) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        Set<String> firstStringSet = sharedPreferences.getStringSet(KEY_FIRST_STRING_ARRAY, null);
        // A missing key leaves the list untouched, and a null list skips only its own key. Values
        // are appended rather than replacing the list's contents, so loading twice repeats
        // entries.
        if (firstStringSet != null && firstList != null) {
            setStringsInList(firstStringSet, firstList);
        }
        Set<String> secondStringSet = sharedPreferences.getStringSet(KEY_SECOND_STRING_ARRAY, null);
        if (secondStringSet != null && secondList != null) {
            setStringsInList(secondStringSet, secondList);
        }
    }

    private void setStringsInList(Set<String> set, List<String> list) {
        for (String string : set) {
            list.add(string);
        }
    }

    public void saveLists(List<String> firstList, List<String> secondList) {
        SharedPreferences sp = mContext.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // A null list throws NullPointerException here, unlike in loadLists. Example:
        // ["a","b","a"] is stored as two strings and comes back in no guaranteed order.
        Set<String> set1 = new HashSet<String>(firstList.size());
        putStringInSet(firstList, set1);
        Set<String> set2 = new HashSet<>(secondList.size());
        putStringInSet(secondList, set2);
        // Both keys are written in one edit, and apply() commits them in the background without a
        // result.
        sp.edit().putStringSet(KEY_FIRST_STRING_ARRAY, set1).putStringSet(KEY_SECOND_STRING_ARRAY, set2).apply();
    }

    private void putStringInSet(List<String> list, Set<String> set) {
        for (String string : list) {
            set.add(string);
        }
    }

}
