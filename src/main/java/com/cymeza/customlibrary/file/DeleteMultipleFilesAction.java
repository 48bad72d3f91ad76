/*
 * Confirmation-dialog action that deletes several items: content URIs through DocumentsContract,
 * and java.io.File objects either directly or, for SD card paths, through an SDCardFileDeleter.
 * deleteFiles handles the URIs first, then the files if WRITE_EXTERNAL_STORAGE is granted, and
 * records each outcome in deletedFilesPosition. The overall result is true when at least one item
 * was deleted. When the first SD path needs access that is not stored, the file loop stops, and
 * SDCardDeleterListener or OnActionCancelledListener finishes the remaining files and reports to
 * the stored after-answer listener.
 */
package com.cymeza.customlibrary.file;

import com.obdatec.utility.file.DocumentFileUtility;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.SparseBooleanArray;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cymeza.customlibrary.ConfirmationRequestAction;
import com.cymeza.customlibrary.R;
import com.cymeza.customlibrary.file.sdcard.SDCardFileDeleter;
import com.cymeza.customlibrary.file.storageaccess.TreeUriManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class DeleteMultipleFilesAction extends ConfirmationRequestAction {

    private List<String> filesToDeleteUris;
    private List<File> filesToDelete;
    /**
     * This copy is kept because the SD branch passes null to the parent, and the callback classes
     * still need the caller's listener to report the final result.
     */
    protected OnAfterPositiveAnswerListener innerOnAfterPositiveAnswerListener;
    /**
     * Per-item outcomes, keyed as storeDeleteResult describes.
     */
    protected SparseBooleanArray deletedFilesPosition;
    protected String requestingMessage;
    protected SDCardFileDeleter sdCardFileDeleter;
    protected SDCardFileDeleter.OnFileDeletedListener onFileDeletedListener;



    /**
     * filesToDelete must be non-null here and in the SD constructor, because size() is called on
     * it.
     */
    public DeleteMultipleFilesAction(Context context, List<File> filesToDelete) {
        super(context);
        this.filesToDelete = filesToDelete;
        onPositiveAnswerRunOnNewThread = true;
        deletedFilesPosition = new SparseBooleanArray(filesToDelete.size());
        initStrings();
    }

    public DeleteMultipleFilesAction(Context context, List<String> filesToDeleteUris, List<File> filesToDelete) {
        super(context);

        this.filesToDeleteUris = filesToDeleteUris;
        this.filesToDelete = filesToDelete;
        onPositiveAnswerRunOnNewThread = true;
        deletedFilesPosition = new SparseBooleanArray(getNumberOfFileTOBeDeleted());
        initStrings();
    }

    public DeleteMultipleFilesAction(Context context, List<File> filesToDelete, SDCardFileDeleter sdCardFileDeleter) {
        super(context);
        this.sdCardFileDeleter = sdCardFileDeleter;
        // Starts with no cancellation listener; deleteFilesLollipopPLus sets one only when access
        // has to be requested.
        sdCardFileDeleter.setOnUriPickingActionCancelledListener(null);
        this.filesToDelete = filesToDelete;
        onPositiveAnswerRunOnNewThread = true;
        deletedFilesPosition = new SparseBooleanArray(filesToDelete.size());
        initStrings();
    }

    @Override
    public void addOnAfterPositiveAnswerListener(OnAfterPositiveAnswerListener listener) {
        super.addOnAfterPositiveAnswerListener(listener);
        this.innerOnAfterPositiveAnswerListener = listener;
    }

    /**
     * Returns the live array, not a copy, which deleteFiles and the callbacks fill in.
     */
    public SparseBooleanArray getDeletedFilesPosition() {
        return deletedFilesPosition;
    }

    @Override
    protected OnPositiveAnswerOperation getOnPositiveAnswerOperation() {
        return new OnPositiveAnswerOperation() {
            @Override
            public boolean onPositiveAnswerOperation() {
                return deleteFiles();
            }
        };
    }

    private boolean deleteFiles() {
        boolean result = false;
        // URIs get keys 0 to n-1. Strings that are not content URIs count as not deleted.
        // Any exception counts as false.
        if (isAValidList(filesToDeleteUris)) {

            boolean deleted;
            for (int currentFileToBeDeletedIndex = 0; currentFileToBeDeletedIndex < filesToDeleteUris.size() ; currentFileToBeDeletedIndex++) {
                String uriToDelete = filesToDeleteUris.get(currentFileToBeDeletedIndex);
                if (DocumentFileUtility.isContentUri(uriToDelete)) {
                    try {
                        deleted = DocumentsContract.deleteDocument(mContext.getContentResolver(), Uri.parse(uriToDelete));
                    } catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                        deleted = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        deleted = false;
                    }
                } else
                    deleted = false;

                storeDeleteResult(deleted, false, currentFileToBeDeletedIndex);

                // Accumulates as a logical OR: one deleted URI makes result true, and later
                // failures do not reset it.
                if (result || deleted)
                    result = true;
                else
                    result = false;
            }
        }

        if (isAValidList(filesToDelete)) {
            // 0 is PackageManager.PERMISSION_GRANTED. When permission is not granted, the files
            // are left untouched, nothing is stored for them, and the return value reflects only
            // the URIs.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    });
                } else
                    // The dialog must be built and shown on the main thread, not on this worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                    });
            } else {

                // Files are deleted only after the URIs, and their outcome is ORed into the URI
                // result.
                boolean deleted = deleteFilesLollipopPLus();
                if (deleted || result)
                    result = true;
                else
                    result = false;

            }
        }
        return result;
    }

    /**
     * Null and empty are treated alike, so an empty list skips its branch and leaves result
     * unchanged.
     */
    private boolean isAValidList(List<?> list) {
        return (list != null && list.size() > 0);
    }


    private boolean deleteFilesLollipopPLus() {
        boolean finalResult = false;

        if (sdCardFileDeleter != null) {

            // Only the first SD path checks for stored access. Later SD paths in this loop go
            // straight to the deleter without another check.
            boolean isFirstFileOnSDCard = false;

            boolean result;

            for (int currentFileToBeDeletedIndex = 0; currentFileToBeDeletedIndex < filesToDelete.size() ; currentFileToBeDeletedIndex++) {
                File currentFileToBeDeleted = filesToDelete.get(currentFileToBeDeletedIndex);

                if (sdCardFileDeleter.isPathOnSD(currentFileToBeDeleted.getAbsolutePath())) {
                    if (!isFirstFileOnSDCard) {
                        isFirstFileOnSDCard = true;
                        // Example with files a (internal), b (SD) and c (SD): a is deleted
                        // directly, and b triggers this check. If access is stored, b and c are
                        // deleted here; otherwise the method returns after a, and the callbacks
                        // handle b and c.
                        boolean hasAccess = sdCardFileDeleter.checkIfUriIsSavedInSharedPreferenceAndSaveInLocalField();
                        if (hasAccess) {
                            boolean deleted;
                            try {
                                deleted = sdCardFileDeleter.deleteFile(currentFileToBeDeleted);
                            }  catch (FileNotFoundException fnfe) {
                                fnfe.printStackTrace();
                                deleted = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                deleted = false;
                            }

                            storeDeleteResult(deleted, true, currentFileToBeDeletedIndex);
                            if (finalResult || deleted)
                                finalResult = true;
                            else
                                finalResult = false;

                        } else {
                            // Registered before deleteFile so that, if URI picking is cancelled,
                            // this file and every later one are marked false and finalResult is
                            // reported as accumulated so far.
                            sdCardFileDeleter.setOnUriPickingActionCancelledListener(new OnActionCancelledListener(currentFileToBeDeletedIndex, finalResult));

                            // Passing null to the parent keeps the early return value from being
                            // reported as the outcome; the callbacks report to
                            // innerOnAfterPositiveAnswerListener instead.
                            super.addOnAfterPositiveAnswerListener(null);

                            sdCardFileDeleter.deleteFile(currentFileToBeDeleted, new SDCardDeleterListener(currentFileToBeDeletedIndex, finalResult));

                            // Returns early. The two-argument deleteFile carries the remaining
                            // work, and its result goes to SDCardDeleterListener.
                            return finalResult;
                        }
                    } else {

                        boolean deleted;
                        try {
                            deleted = sdCardFileDeleter.deleteFile(currentFileToBeDeleted);
                        }  catch (FileNotFoundException fnfe) {
                            fnfe.printStackTrace();
                            deleted = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            deleted = false;
                        }

                        storeDeleteResult(deleted, true, currentFileToBeDeletedIndex);
                        if (finalResult || deleted)
                            finalResult = true;
                        else
                            finalResult = false;

                    }
                } else {
                    // Files that are not on the SD card are deleted directly, even when a deleter
                    // is present.
                    result = currentFileToBeDeleted.delete();

                    storeDeleteResult(result, true, currentFileToBeDeletedIndex);

                    if (finalResult || result)
                        finalResult = true;
                    else
                        finalResult = false;
                }
            }

        } else {
            boolean result;
            for (int currentFileToBeDeletedIndex = 0; currentFileToBeDeletedIndex < filesToDelete.size(); currentFileToBeDeletedIndex++) {
                File currentFileToBeDeleted = filesToDelete.get(currentFileToBeDeletedIndex);
                result = currentFileToBeDeleted.delete();

                storeDeleteResult(result, true, currentFileToBeDeletedIndex);

                if (finalResult || result)
                    finalResult = true;
                else
                    finalResult = false;
            }
        }
        return finalResult;
    }

    /**
     * Files are offset by the URI count so that both share one array. With 2 URIs, file index 1 is
     * stored under key 3. Without a URI list, files use their own index.
     */
    private void storeDeleteResult(boolean result, boolean isFileAndNotUri, int currentFaiIndex) {
        if (isFileAndNotUri && filesToDeleteUris != null)
            deletedFilesPosition.put(filesToDeleteUris.size() + currentFaiIndex, result);
        else
            deletedFilesPosition.put(currentFaiIndex, result);
    }

    /**
     * Shows a dialog whose single button asks the system for the permission with request code
     * 1000. mContext must be an Activity for that cast to hold.
     */
    private void requestPermission(final String permission) {
        AlertDialog.Builder alertDialogBuilder;
        // A zero mStyleID uses the builder's default theme.
        if (mStyleID != 0)
            alertDialogBuilder = new AlertDialog.Builder(mContext, mStyleID);
        else
            alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder
                .setMessage(requestingMessage)
                .setPositiveButton(permissionButtonText, new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{permission}, 1000);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    private void initStrings() {
        title = mContext.getResources().getString(R.string.delete_multiple_file_action_title);
        yesString = mContext.getResources().getString(R.string.yes_string_upper);
        noString = mContext.getResources().getString(R.string.no_string_upper);
        // The count covers both files and URIs and is placed before the resource text, for example
        // 3 followed by the message string.
        message = getNumberOfFileTOBeDeleted() +
                mContext.getResources().getString(R.string.delete_multiple_file_action_message);
        requestingMessage = mContext.getResources().getString(R.string.delete_multiple_file_action_requestingMessage_1) +
                permissionButtonText +
                mContext.getResources().getString(R.string.delete_file_action_requestingMessage_2);
    }

    /**
     * Null lists count as zero, so a null file list or a null URI list still gives a valid total.
     */
    private int getNumberOfFileTOBeDeleted() {
        int numberOfFile = 0;

        if (filesToDelete != null)
            numberOfFile += filesToDelete.size();

        if (filesToDeleteUris != null)
            numberOfFile += filesToDeleteUris.size();

        return numberOfFile;
    }


    /**
     * Installed on the deleter when SD access must be requested; it ends the run if URI picking is
     * cancelled.
     */
    private class OnActionCancelledListener implements TreeUriManager.OnUriPickingActionCancelledListener {

        private int currentIndex;
        private boolean currentResult;

        public OnActionCancelledListener(int currentIndex, boolean currentResult) {
            this.currentIndex = currentIndex;
            this.currentResult = currentResult;
        }

        @Override
        public void onUriPickingActionCancelled() {
            // No further deletion happens after a cancel, so the result is whatever was deleted
            // before the SD file, for example true if an earlier internal file was removed.
            boolean cumulateResult = currentResult;

            //store false for the remaining files to be deleted
            int delteRemainingStartIndex = currentIndex;

            if (filesToDelete != null) {
                // Starts at the SD file that triggered the request. Entries from that index onward
                // had not been stored yet, and earlier entries keep their results.
                for (int currentIndex = delteRemainingStartIndex; currentIndex < filesToDelete.size(); currentIndex++) {
                    storeDeleteResult(false, true, currentIndex);
                }
            }

            if (innerOnAfterPositiveAnswerListener != null)
                innerOnAfterPositiveAnswerListener.onAfterPositiveAnswer(cumulateResult);
        }
    }


    /**
     * Resumes the file loop after the deleter finishes the first SD file.
     */
    private class SDCardDeleterListener implements SDCardFileDeleter.OnFileDeletedListener {

        private int currentIndex;
        private boolean currentResult;

        public SDCardDeleterListener(int currentIndex, boolean currentResult) {
            this.currentIndex = currentIndex;
            this.currentResult = currentResult;
        }

        @Override
        public void onFileDeleted(boolean result) {
            // Starts from the OR accumulated before the SD file and adds this file's outcome.
            boolean finalResult = currentResult;

            storeDeleteResult(result, true, currentIndex);
            if (finalResult || result)
                finalResult = true;
            else
                finalResult = false;

            //Check if remaining files belong to the SDCard and delete them too
            if (filesToDelete != null) {
                // Continues from the next index. Remaining SD paths go through the deleter's
                // one-argument deleteFile without another access check, and other files use
                // File.delete.
                for (int currentFileToBeDeletedIndex = currentIndex + 1; currentFileToBeDeletedIndex < filesToDelete.size(); currentFileToBeDeletedIndex++) {
                    File currentFileToBeDeleted = filesToDelete.get(currentFileToBeDeletedIndex);
                    boolean deleted;
                    if (sdCardFileDeleter.isPathOnSD(currentFileToBeDeleted.getAbsolutePath())) {
                        try {
                            deleted = sdCardFileDeleter.deleteFile(currentFileToBeDeleted);
                        } catch (FileNotFoundException fnfe) {
                            fnfe.printStackTrace();
                            deleted = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            deleted = false;
                        }

                        storeDeleteResult(deleted, true, currentFileToBeDeletedIndex);
                        if (finalResult || deleted)
                            finalResult = true;
                        else
                            finalResult = false;

                    } else {
                        deleted = currentFileToBeDeleted.delete();
                        storeDeleteResult(deleted, true, currentFileToBeDeletedIndex);

                        if (finalResult || deleted)
                            finalResult = true;
                        else
                            finalResult = false;
                    }
                }
            }

            // Reports once, after all remaining files are processed. The value is true if this
            // file, a later file or an earlier file was deleted; the URI results are not included.
            if (innerOnAfterPositiveAnswerListener != null)
                innerOnAfterPositiveAnswerListener.onAfterPositiveAnswer(finalResult);
        }
    }
}
