/*
 * Confirmation-dialog action that deletes one item, either a content URI through DocumentsContract
 * or a java.io.File. The positive answer runs deleteFile. It uses the URI when one is set;
 * otherwise it checks write permission through a WritingPermissionRequester and deletes the File
 * directly or through an SDCardFileDeleter. With a deleter, the caller's after-answer listener is
 * not registered with the parent. It is wrapped as the deleter's OnFileDeletedListener, so the
 * result reaches the caller from the deleter rather than from deleteFile's return value.
 */
package com.cymeza.customlibrary.file;

import android.app.Activity;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.cymeza.customlibrary.ConfirmationRequestAction;
import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.file.sdcard.SDCardFileDeleter;

import java.io.File;
import java.io.FileNotFoundException;

public class DeleteFileAction extends ConfirmationRequestAction {

    private WritingPermissionRequester permissionRequester;
    private File fileToDelete;
    protected SDCardFileDeleter.OnFileDeletedListener onFileDeletedListener;
    protected String requestingMessage;
    protected SDCardFileDeleter sdCardFileDeleter;
    private String fileToDeleteUri;

    public DeleteFileAction(Activity context, File fileToDelete) {
        super(context);
        this.fileToDelete = fileToDelete;
        onPositiveAnswerRunOnNewThread = true;
        initStrings();

        permissionRequester = new WritingPermissionRequester(context, 0, 1000);
    }

    public DeleteFileAction(Activity context, File fileToDelete, SDCardFileDeleter sdCardFileDeleter) {
        super(context);
        this.sdCardFileDeleter = sdCardFileDeleter;
        this.fileToDelete = fileToDelete;
        onPositiveAnswerRunOnNewThread = true;
        initStrings();

        permissionRequester = new WritingPermissionRequester(context, 0, 1000);
    }

    /**
     * Accepts only strings that start with "content:". This constructor creates no permission
     * requester, so setStyle only styles the dialog, and deleteFile always takes the URI branch.
     */
    public DeleteFileAction(Activity context, String fileToDeleteUri) {
        super(context);

        if (fileToDeleteUri == null) {
            throw new IllegalArgumentException("null uri passed as argument");
        } else if (!fileToDeleteUri.startsWith("content:")) {
            throw new IllegalArgumentException("not a valid uri passed as argument");
        }

        onPositiveAnswerRunOnNewThread = true;
        this.fileToDeleteUri = fileToDeleteUri;
        initStrings();
    }

    @Override
    public void setStyle(int styleID) {
        super.setStyle(styleID);
        if (permissionRequester != null)
            permissionRequester.setStyleID(styleID);
    }

    @Override
    protected ConfirmationRequestAction.OnPositiveAnswerOperation getOnPositiveAnswerOperation() {
        return new ConfirmationRequestAction.OnPositiveAnswerOperation() {
            @Override
            public boolean onPositiveAnswerOperation() {
                return deleteFile();
            }
        };
    }

    @Override
    public void addOnAfterPositiveAnswerListener(final OnAfterPositiveAnswerListener listener) {
        // The wrapper is built here, so this must be called before the deletion runs; otherwise
        // the deleter receives a null listener.
        if (sdCardFileDeleter != null) {
            // Passing null to the parent keeps the listener from also firing with deleteFile's
            // return value, which is always false in the deleter case.
            super.addOnAfterPositiveAnswerListener(null);
            onFileDeletedListener = new SDCardFileDeleter.OnFileDeletedListener() {
                @Override
                public void onFileDeleted(boolean deleteResult) {
                    listener.onAfterPositiveAnswer(deleteResult);
                }
            };
        } else {
            super.addOnAfterPositiveAnswerListener(listener);
        }
    }

    private void initStrings() {
        title = mContext.getResources().getString(R.string.delete_file_action_title);
        yesString = mContext.getResources().getString(R.string.yes_string_upper);
        noString = mContext.getResources().getString(R.string.no_string_upper);
        message = mContext.getResources().getString(R.string.delete_file_action_message);
        // permissionButtonText comes from the parent and is spliced between the two resource
        // parts, so the message holds whatever value it has when the constructor runs.
        requestingMessage = mContext.getResources().getString(R.string.delete_file_action_requestingMessage_1) +
                permissionButtonText +
                mContext.getResources().getString(R.string.delete_file_action_requestingMessage_2);
    }

    private boolean deleteFile() {
        // A non-empty URI takes precedence over the File. FileNotFoundException reports false and
        // any other exception reports false.
        if (fileToDeleteUri != null && !"".equals(fileToDeleteUri)) {
            try {
                return DocumentsContract.deleteDocument(mContext.getContentResolver(), Uri.parse(fileToDeleteUri));
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            if (permissionRequester != null) {
                // Without permission, this only asks for it and reports false; no deletion happens
                // in this call.
                if (permissionRequester.isPermissionNotGranted()) {
                    requestWritingPermission();
                    return false;
                } else
                    return deleteFileLollipopPLus(fileToDelete);
            } else
                return deleteFileLollipopPLus(fileToDelete);
        }
    }

    private void requestWritingPermission() {
        // deleteFile may run on a worker thread, so the request is posted to the UI thread when
        // the context is an Activity. Any other context calls the requester on the current thread.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    permissionRequester.requestPermission();
                }
            });
        } else
            permissionRequester.requestPermission();
    }


    /**
     * With a deleter, this returns false right away and the real outcome goes to
     * onFileDeletedListener. Without one, File.delete gives the result, which is false for a
     * missing file or a non-empty directory.
     */
    private boolean deleteFileLollipopPLus(File fileToDelete) {
        if (sdCardFileDeleter != null) {
            sdCardFileDeleter.deleteFile(this.fileToDelete, onFileDeletedListener);
            return false;
        }
        else
            return fileToDelete.delete();
    }

}
