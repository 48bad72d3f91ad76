/*
 * Before each folder pick, shows a long toast telling the user which folder to choose. When the
 * folder's path is known, the message is the "select the" text followed by a space and the path.
 * Otherwise it is the generic "select this" text. Example: path "/x" shows selectTheFolderString +
 * " /x".
 */
package com.cymeza.opusplayer3.saf;

import android.content.Context;
import android.widget.Toast;

import com.cymeza.customlibrary.file.storageaccess.Folder;
import com.cymeza.customlibrary.file.storageaccess.MultipleFoldersAccessRequester;

public class ShowSelectThisFolderMessageOnPickingNextUriListener implements MultipleFoldersAccessRequester.OnPickingNextUriListener {

    private Context context;
    private String selectTheFolderString;
    private String selectThisFolderString;

    public ShowSelectThisFolderMessageOnPickingNextUriListener(Context context,
                                                               String selectTheFolderString,
                                                               String selectThisFolderString) {
        this.context = context;
        this.selectTheFolderString = selectTheFolderString;
        this.selectThisFolderString = selectThisFolderString;
    }

    @Override
    public void onPickingNextUri(Folder nextFolder) {
        // A null or empty path falls back to the generic text.
        if (nextFolder.path != null && !"".equals(nextFolder.path))
            Toast.makeText(context, selectTheFolderString + " " + nextFolder.path,
                    Toast.LENGTH_LONG).show();
        else Toast.makeText(context, selectThisFolderString, Toast.LENGTH_LONG).show();
    }
}
