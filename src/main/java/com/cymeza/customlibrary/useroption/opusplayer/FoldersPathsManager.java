/*
 * Reads and updates two stored path lists, search-in paths and paths to avoid, through a
 * SharedPrefListsSaver under a fixed key in the given preferences file. Every method loads both
 * lists fresh from storage, so no list is cached between calls.
 */
package com.cymeza.customlibrary.useroption.opusplayer;

import android.content.Context;

import com.obdatec.utility.android.SharedPrefListsSaver;

import java.util.ArrayList;
import java.util.List;

public class FoldersPathsManager {

    public static final String LISTS_SAVER_KEY = "op_folders";

    protected SharedPrefListsSaver listsSaver;

    public FoldersPathsManager(Context context, String prefFileName) {

        listsSaver = new SharedPrefListsSaver(context, prefFileName, LISTS_SAVER_KEY);
    }

    public SharedPrefListsSaver getListsSaver() { return listsSaver; }

    /**
     * Loads both lists because loadLists fills them together, then returns only the search-in
     * list.
     */
    public List<String> getSearchInPaths() {

        List<String> searchInList = new ArrayList<>();
        List<String> avoidList = new ArrayList<String>();

        listsSaver.loadLists(searchInList, avoidList);

        return searchInList;
    }

    public List<String> getAvoidPaths() {

        List<String> searchInList = new ArrayList<>();
        List<String> avoidList = new ArrayList<String>();

        listsSaver.loadLists(searchInList, avoidList);

        return avoidList;
    }

    /**
     * Writes back both lists so the avoid list is kept. A path already present causes no write, so
     * adding "a" twice stores it once.
     */
    public void savePathInSearchInList(String path) {

        List<String> searchIn = new ArrayList<>();
        List<String> avoidList = new ArrayList<String>();

        listsSaver.loadLists(searchIn, avoidList);

        if ( !searchIn.contains( path )) {

            searchIn.add( path );
            listsSaver.saveLists(searchIn, avoidList);
        }
    }
}
