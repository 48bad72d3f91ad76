package com.cymeza.sqlitedatabase.voicenotesactions;

/**
 * The listener used for a generic {@link android.database.SQLException} handling,
 * after an action which has a possibility to generate this exception
 * has been attempted.
 *
 */
public interface OnActionCompleteListener {


    /**
     * This method is called when the action has been correctly completed.
     */
    public void onSuccess();


    /**
     * This method is called when an error occurs during the action.
     */
    public void onFail();
}
