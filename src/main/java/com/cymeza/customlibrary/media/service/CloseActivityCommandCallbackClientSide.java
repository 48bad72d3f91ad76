/*
 * Client-side callback for MSG_CLOSE_ACTIVITY. It finishes the activity given at construction,
 * whatever the message contains.
 */
package com.cymeza.customlibrary.media.service;

import android.app.Activity;
import android.os.Message;

public class CloseActivityCommandCallbackClientSide implements MultiProcessA2vDataProvider.CommandCallback {

    private Activity mActivity;

    public CloseActivityCommandCallbackClientSide(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void executeCommand(Message msg) {
        mActivity.finish();
    }
}
