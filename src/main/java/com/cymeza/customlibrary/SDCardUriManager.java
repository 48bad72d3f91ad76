/*
 * Accepts a Storage Access Framework folder pick only when it is the root of a non-primary volume
 * on the external-storage provider. An accepted tree Uri is stored through setTreeUri, gets a
 * persistable read/write grant and is passed to the picked-Uri listener. A rejected pick shows an
 * optional toast and reopens the picker. A cancel reaches the cancelled listener. The SD card and
 * internal storage paths are read once, in the constructor.
 */
package com.cymeza.customlibrary;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.cymeza.customlibrary.file.FileUtility;
import com.cymeza.customlibrary.file.TreeUriManager;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SDCardUriManager extends TreeUriManager {

    private String internalStoragePath;
    private String sdCardPath;
    /**
     * String resource shown after a wrong pick; 0, the default, suppresses the toast.
     */
    private int messageResourceID;


    public SDCardUriManager(Activity activity, String shPrefID, int intentRequestCode) {
        super(activity, shPrefID, intentRequestCode);
        internalStoragePath = FileUtility.getInternalStoragePath();
        sdCardPath = FileUtility.getSDCardPath(mActivity);
    }

    public String getSdCardPath() {
        return sdCardPath;
    }

    public String getInternalStoragePath() {
        return internalStoragePath;
    }

    public void setWrongFolderMessage(int id) {
        messageResourceID = id;
    }

    /* Check if path point to a document in the sd card */
    public boolean isPathOnSD (String path) {
        String sdCardPath = getSdCardPath();
        // An empty SD path yields false for every path; otherwise this is a plain string-prefix
        // test.
        return (!sdCardPath.isEmpty() && path.startsWith(sdCardPath));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // Results with any other request code are ignored, so the caller may forward every
        // activity result here.
        if (requestCode == intentRequestCode) {
            Uri treeUri = null;
            if (resultCode == Activity.RESULT_OK && resultData != null) {
                // Get Uri from Storage Access Framework.
                treeUri = resultData.getData();
                if (isProperFolder(treeUri)) {
                    setTreeUri(treeUri);
                    grantPermission(treeUri);
                    if (pickedUriListener != null)
                        if (treeUri != null)
                            pickedUriListener.onUriPicked(treeUri);
                } else {
                    if (messageResourceID != 0) {
                        Toast.makeText(mActivity, messageResourceID, Toast.LENGTH_LONG).show();
                    }
                    // The picker is relaunched with the same request code, so the user keeps being
                    // asked until a proper root is chosen or the picker is cancelled.
                    Intent mIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    mActivity.startActivityForResult(mIntent, requestCode);

                }
            } else {
                if (onUriPickingActionCancelledListener != null) {
                    onUriPickingActionCancelledListener.onUriPickingActionCancelled();
                }
            }
        }
    }

    private boolean isProperFolder(Uri uri) {
        // Example: a tree id of 'primary:' fails the internal-storage test, 'CARD:Music' fails the
        // root test, and 'CARD:' on the external-storage authority passes.
        return isExternalStorageDocument(uri) && isRootUri(uri) && !isInternalStorage(uri);
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isRootUri(Uri uri) {
        return DocumentsContract.getTreeDocumentId(uri).endsWith(":");
    }

    public static boolean isInternalStorage(Uri uri) {
        return (isExternalStorageDocument(uri) && DocumentsContract.getTreeDocumentId(uri).contains("primary"));
    }


    private void grantPermission(Uri uri) {
        // Both flags are requested so the persisted grant covers reading and writing, which
        // deleting documents later relies on, and it survives device restarts.
        final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

        ContentResolver contentResolver = mActivity.getContentResolver();
            /*
                For some reason treeUri (uri) retrive from intent data will not work if passed through a Uri.parse(uriString) conversion.
                treeUri (uri) must be passed without any conversions otherwise takePersistableUriPermission(uri, flags) won't work.
            */
        contentResolver.takePersistableUriPermission(treeUri, takeFlags);
    }

}
