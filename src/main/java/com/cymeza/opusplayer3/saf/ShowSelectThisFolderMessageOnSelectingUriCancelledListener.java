/*
 * When the user cancels a folder pick, shows a long toast asking them to choose the folder again.
 * When the expected URI is known, the message is the "select the" text followed by a space and
 * that URI. Otherwise it is the generic "select this" text.
 */
package com.cymeza.opusplayer3.saf;

import android.content.Context;
import android.widget.Toast;

import com.cymeza.customlibrary.file.storageaccess.OnSelectingUriCancelledListener;

public class ShowSelectThisFolderMessageOnSelectingUriCancelledListener implements OnSelectingUriCancelledListener {

    private Context context;
    private String selectTheFolderString;
    private String selectThisFolderString;

    public ShowSelectThisFolderMessageOnSelectingUriCancelledListener(Context context,
                                                                      String selectTheFolderString,
                                                                      String selectThisFolderString) {
        this.context = context;
        this.selectTheFolderString = selectTheFolderString;
        this.selectThisFolderString = selectThisFolderString;
    }

    @Override
    public void onSelectingUriCancelled(String expectedUri) {
        // A null or empty expected URI falls back to the generic text.
        if (expectedUri != null && !"".equals(expectedUri))
            Toast.makeText(context, selectTheFolderString + " " + expectedUri,
                    Toast.LENGTH_LONG).show();
        else Toast.makeText(context, selectThisFolderString, Toast.LENGTH_LONG).show();
    }
}
