/*
 * When the user picks a folder that does not match, shows a long toast. It gives the wrong-folder
 * text and, on a second line, the "select the" text followed by the selected URI.
 */
package com.cymeza.opusplayer3.saf;

import android.content.Context;
import android.widget.Toast;

import com.cymeza.customlibrary.file.storageaccess.OnWrongUriSelectedListener;

public class ShowSelectThisFolderMessageOnWrongUriSelectedListener implements OnWrongUriSelectedListener {

    private Context context;
    private String selectTheFolderString;
    private String wrongFolderSelectedString;

    public ShowSelectThisFolderMessageOnWrongUriSelectedListener(Context context,
                                                                 String selectTheFolderString,
                                                                 String wrongFolderSelectedString) {
        this.context = context;
        this.selectTheFolderString = selectTheFolderString;
        this.wrongFolderSelectedString = wrongFolderSelectedString;
    }

    @Override
    public void onWrongUriSelected (String selectedUri, String expectedUri) {
        // The message is built from the selected URI, not the expected one. Example: "b" gives
        // wrongFolderSelectedString + "\n" + selectTheFolderString + " b". A null or empty
        // selected URI shows only the wrong-folder text.
        if (selectedUri != null && !"".equals(selectedUri))
            Toast.makeText(context, wrongFolderSelectedString + "\n" + selectTheFolderString + " " + selectedUri,
                    Toast.LENGTH_LONG).show();
        else Toast.makeText(context, wrongFolderSelectedString, Toast.LENGTH_LONG).show();
    }

}
