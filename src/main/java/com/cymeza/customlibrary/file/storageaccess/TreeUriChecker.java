/*
 * Decides whether a picked URI belongs to a given directory path; a null path accepts every URI.
 */
package com.cymeza.customlibrary.file.storageaccess;

import android.content.Context;
import android.net.Uri;

import com.obdatec.utility.file.DocumentFileUtility;

public class TreeUriChecker {

    private String directoryPath;
    private Context mContext;

    public TreeUriChecker(Context context, String directoryPath) {
        this.directoryPath =  directoryPath;
        this.mContext = context;
    }

    /**
     * An IllegalArgumentException from the comparison is printed and leaves the result true, so
     * such URIs are accepted.
     */
    public boolean checkUri(Uri uri) {
        boolean isUriRelatedToDirectory = true;
        if (directoryPath != null) {
            try {
                isUriRelatedToDirectory = DocumentFileUtility.isDocumentUriRelatedToFile(mContext, uri, directoryPath);
            }
            catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        return isUriRelatedToDirectory;
    }
}
