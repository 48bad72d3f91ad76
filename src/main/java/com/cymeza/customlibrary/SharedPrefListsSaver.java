/*
 * Stores and restores a pair of string lists in an Android SharedPreferences file, keeping each
 * list as a string set under its own key. Keys are built from a fixed prefix plus the caller's
 * name, with suffix "_1" for the first list and "_2" for the second. Because sets are used, order
 * and duplicates are lost: ["a", "a", "b"] comes back as two entries in any order.
 */
package com.cymeza.customlibrary;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymeza.customlibrary.file.graphics.DoubleFolderPathsListDialogFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SharedPrefListsSaver implements DoubleFolderPathsListDialogFragment.ListsSaver {

    private String sharedPrefName;
    private static final String KEY_PREFIX = "com.cymeza.customlibrary.SharedPrefListsSaver.";
    private String KEY_FIRST_STRING_ARRAY;
    private String KEY_SECOND_STRING_ARRAY;

    private Context mContext;

    /**
     * For keysName "dirs", the keys end in "dirs_1" and "dirs_2" after the prefix.
     */
    public SharedPrefListsSaver(Context context, String sharedPreferenceName, String keysName){
        sharedPrefName = sharedPreferenceName;
        mContext = context;
        KEY_FIRST_STRING_ARRAY = KEY_PREFIX + keysName + "_1";
        KEY_SECOND_STRING_ARRAY = KEY_PREFIX + keysName + "_2";
    }


    @Override
    public void loadLists(List<String> first, List<String> second) {
        SharedPreferences prefs = mContext.getSharedPreferences(sharedPrefName,Context.MODE_PRIVATE);

        Set<String> tempSet = prefs.getStringSet(KEY_FIRST_STRING_ARRAY,null);

        if(tempSet != null && first != null)
            setStringsInList(tempSet,first);

        tempSet = prefs.getStringSet(KEY_SECOND_STRING_ARRAY,null);

        if(tempSet != null && second != null)
            setStringsInList(tempSet,second);
    }

    private void setStringsInList(Set<String> set, List<String> list){
        for(String string: set){
            list.add(string);
        }
    }

    @Override
    public void saveLists(List<String> first, List<String> second) {
        SharedPreferences prefs = mContext.getSharedPreferences(sharedPrefName,Context.MODE_PRIVATE);
        Set<String> firstSet = new HashSet<>(first.size());
        putStringInSet(first,firstSet);
        Set<String> secondSet = new HashSet<>(second.size());
        putStringInSet(second,secondSet);
        prefs.edit().putStringSet(KEY_FIRST_STRING_ARRAY,firstSet).putStringSet(KEY_SECOND_STRING_ARRAY,secondSet).apply();
    }

    private void putStringInSet(List<String> list, Set<String> set){
        for (String string: list){
            set.add(string);
        }
    }
}
