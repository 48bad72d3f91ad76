package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.R;
import com.obdatec.utility.file.DocumentFileUtility;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.obdatec.utility.android.intent.IntentStarter;

import java.io.File;
import java.util.ArrayList;

public class ShareMultipleFilesAction {


    /**
     * The Uri argument of provideIntent is not used; every file goes into EXTRA_STREAM as one list
     * under ACTION_SEND_MULTIPLE.
     */
    public static void shareMultipleFiles(Context context, final String mimeType, final ArrayList<Uri> uriList, IntentStarter.Filter selectFilter) {
        // Use IntentStarter to start the appropriate application by giving the file URI
        IntentStarter intentStarter = new IntentStarter(context,
                Intent.ACTION_SEND_MULTIPLE,
                null,
                mimeType);

        intentStarter.setFilter(selectFilter);
        intentStarter.setCustomIntentProvider(new IntentStarter.CustomIntentProvider() {
            @Override
            public Intent provideIntent(String action, Uri fileUri) {
                Intent intent = new Intent();
                intent.setAction(action);
                intent.setType(mimeType);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return intent;
            }
        });

        intentStarter.startIntentActivity();
    }


    /**
     * Starts share intent chooser for multiple files
     * @param mimeType
     * @param filePaths
     */
    public static void shareMultipleFiles(Context context, final String mimeType, final String[] filePaths, IntentStarter.Filter selectFilter) {

        ArrayList<Uri> uriList = new ArrayList<>(filePaths.length);

        //Fill array list of Uri
        for (String path: filePaths) {
            // Null paths are skipped, so the list may hold fewer entries than filePaths.
            if (path == null)
                continue;
            else if (DocumentFileUtility.isContentUri(path)) {
                //Paths starting with content represent file encountered with document SAF so
                // there is no need to transform in a File path cause Android would do that in
                // trash way
                uriList.add(Uri.parse(path));
            } else {
                // Plain paths become FileProvider content Uris; content Uris are passed on as parsed.
                uriList.add(FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(path)));
            }
        }

        shareMultipleFiles(context, mimeType, uriList, selectFilter);
    }
}
