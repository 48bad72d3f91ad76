package com.cymeza.customlibrary.file.sdcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.obdatec.utility.file.FileUtility;
import com.cymeza.customlibrary.file.storageaccess.TreeUriManager;

/**
 * Tree-uri manager restricted to the SD card: a picked folder is accepted only if it is a
 * non-primary external storage root.
 */
public class SDCardUriManager extends TreeUriManager {

    private String internalStoragePath;
    private String sdCardPath;
    private String wrongPathStringMessage;
    private int messageResourceID;

    public SDCardUriManager(@NonNull Context context, String wrongFolderMessage, int requestCodeWrongFolderAlert) {
        super(context, wrongFolderMessage, requestCodeWrongFolderAlert);
        internalStoragePath = FileUtility.getInternalStoragePath();
        sdCardPath = FileUtility.getSDCardPath(mContext);
    }


    public String getSdCardPath() {
        return sdCardPath;
    }

    public String getInternalStoragePath() {
        return internalStoragePath;
    }


    public void setWrongFolderMessage(int messageResourceID) {
        this.messageResourceID = messageResourceID;
    }

    public void setWrongFolderMessage(String message) {
        this.wrongPathStringMessage = message;
    }

    /**
     * An empty SD card path means no card was found, so every path is rejected. Otherwise this is
     * a plain prefix test on the absolute path.
     */
    public boolean isPathOnSD(String filePathName) {
            String sdCardRootDir = getSdCardPath();
            return !sdCardRootDir.isEmpty() && filePathName.startsWith(sdCardRootDir);
    }

    /**
     * Override for control the selected tree uri by the user
     * @param requestCode   : Code of the request passed during the call to {@link android.app.Activity#startActivityForResult(Intent, int)}
     * @param resultCode    : Code of the result status of the activity. If {@link android.app.Activity#RESULT_OK} it means the work process has been done well
     * @param data          : The {@link Intent} data returned by the {@link Activity}. This value could be null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an Activity can relaunch the picker, so results for any other context are ignored.
        if (mContext instanceof Activity) {
            if (requestCode == intentRequestCode) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri uri = data.getData();

                    // The tree uri is stored and permission is taken before the listener runs, so
                    // the listener can use treeUri straight away.
                    if (isProperFolder(uri)) {
                        // Determines the correct uri
                        setTreeUri(uri);

                        // A persistable grant keeps read and write access after the app restarts.
                        grantPermission(uri);

                        if (pickedUriListener != null && uri != null) {
                            pickedUriListener.onUriPicked(uri);
                        }

                    } else {
                        // A message resource id takes precedence over the string message.
                        if (messageResourceID != 0) {
                            Toast.makeText(mContext, messageResourceID, Toast.LENGTH_LONG).show();
                        } else if (wrongPathStringMessage != null && !"".equals(wrongPathStringMessage)) {
                            Toast.makeText(mContext, wrongPathStringMessage, Toast.LENGTH_LONG).show();
                        }
                        // The picker is relaunched with the same request code, so the result comes
                        // back here. This repeats until a proper folder is picked or the user
                        // cancels.
                        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        ((Activity) mContext).startActivityForResult(i, requestCode);
                    }
                } else {
                    // A result that is not OK, or has no data, counts as cancellation.
                    if (onUriPickingActionCancelledListener != null)
                        onUriPickingActionCancelledListener.onUriPickingActionCancelled();
                }
            }
        }
    }

    private boolean isProperFolder(Uri folderUri) {
        // The folder is correct if:
        // 1)   it is an external storage document
        // 2)   it is a root uri (like 16BE-1E13:)
        // 3)   it is not the internal storage
        return isExternalStorageDocument(folderUri)
                && isRootUri(folderUri)
                && !isInternalStorage(folderUri);



    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * A volume root's tree document id ends with ":", e.g. "ABCD-1234:" for a root and
     * "ABCD-1234:Music" for a subfolder. A non-tree uri makes getTreeDocumentId throw.
     */
    public static boolean isRootUri(Uri uri) {
        String treeDocId = DocumentsContract.getTreeDocumentId(uri);

        return treeDocId.endsWith(":");

    }

    /**
     * The internal storage volume's document id contains "primary".
     */
    public static boolean isInternalStorage(Uri uri) {
        return isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary");
    }

    private void grantPermission(Uri rootUri) {
        mContext.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
