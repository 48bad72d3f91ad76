package com.cymeza.customlibrary.file.sdcard;

import android.app.Activity;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Deletes SD card files through the Storage Access Framework, using the tree uri held by
 * SdCardFileOperator.
 */
public class SDCardFileDeleter  extends SdCardFileOperator {

    public SDCardFileDeleter(@NonNull Activity context, String wrongFolderMessage, int requestCodeWrongFolderAlert) {
        super(context, wrongFolderMessage, requestCodeWrongFolderAlert);
    }

    /**
     *  Try to delete the file by using the {@link DocumentsContract} way
     * @param fileUri : Document uri of the file to delete
     * @return true if the document has been deleted
     * @throws IllegalArgumentException : If the uri is not a document uri or it is the sd card root uri
     * @throws FileNotFoundException
     */
    public boolean deleteFile(@NonNull Uri fileUri) throws IllegalArgumentException, FileNotFoundException {
        // Checks run in a fixed order: document uri first, then the root guard, then the delete.
        if (!DocumentFile.isDocumentUri(mContext, fileUri))
            throw new IllegalArgumentException("Uri " + fileUri.toString() + " is not a document uri");

        // Refuses the root, so one call can never remove the whole card.
        if (testIfIsSdCardRootUri(fileUri)) { // If it is root uri
            throw new AttemptToDeleteAllTheSdCardException(); // I throw an exception
        }

        return DocumentsContract.deleteDocument(mContext.getContentResolver(), fileUri);
    }

    /**
     * Test if the uri argument is equals to the tree uri or file uri of the sd card
     * @param fileUri   : Uri of the file
     * @return true if the uri is the sd card root
     */
    private boolean testIfIsSdCardRootUri(@NonNull Uri fileUri) {
        // Compares the uri with both the tree uri and its root document uri, because either form
        // may be passed in. Any exception counts as "not root".
        boolean result;
        try {
            DocumentFile file = DocumentFile.fromTreeUri(mContext, treeUri);
            result = file != null && file.getUri().toString().equals(fileUri.toString());
            if (treeUri != null) {
                result |= treeUri.toString().equals(fileUri.toString());
            }
        } catch (Exception e) {
            result =  false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Delete the file given in input
     * @param file  : File to delete
     * @param onFileDeletedListener : Listener called when the file has been deleted
     * @throws FileNotInSDCardException : If {@link SDCardUriManager#isPathOnSD(String)} returns false for the file given in input
     */
    public void deleteFile(@NonNull final File file, final OnFileDeletedListener onFileDeletedListener) throws FileNotInSDCardException {
        // Checked before any picker is shown. A non-SD path throws at once and never reaches the
        // listener.
        if (!sdCardUriManager.isPathOnSD(file.getAbsolutePath()))
            throw new FileNotInSDCardException(file.getAbsolutePath());
        // Set up an "onPickedListener" to use when the tree uri has been picked
        checkTreeUriAndDoOperation(new OnUriPickedListener() {
            @Override
            public void onUriPicked(Uri pickedUri) {
                // Stays false on any failure. Exceptions are logged, and the listener always gets
                // a result.
                boolean actionResult = false;

                try {
                    actionResult = deleteFile(file, pickedUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (onFileDeletedListener != null)
                    onFileDeletedListener.onFileDeleted(actionResult);

            }
        });
    }

    /**
     * Delete the file given in input
     * @param file : File to delete
     * @throws FileNotFoundException
     */
    public boolean deleteFile(@NonNull File file) throws FileNotFoundException {
        // The synchronous variant never prompts. It returns false while no tree uri has been
        // picked.
        boolean actionResult = false;
        if (treeUri != null) {
            actionResult = deleteFile(file, treeUri);
        }

        return actionResult;
    }

    /**
     * Delete the file given in input
     * @param file : File to delete
     * @param treeUri : Tree Uri of the parent folder's file
     * @throws FileNotFoundException
     */
    private boolean deleteFile(@NonNull File file, Uri treeUri) throws FileNotFoundException {
        // The fast lookup is tried first. The path walk through getFileDocument is the fallback.
        boolean isDeleted = tryFastDocumentDelete(file, treeUri);

        if (!isDeleted) {
            DocumentFile documentFileDeleted = getFileDocument(file.getAbsolutePath(), treeUri);

            // The found document must match the File's kind, directory or file. A mismatch or null
            // gives false.
            if (documentFileDeleted != null && file.isDirectory() == documentFileDeleted.isDirectory()) {
                isDeleted = deleteFile(documentFileDeleted.getUri());
            }
        }

        return isDeleted;
    }

    /**
     * Deletes the document that getFastDocument returns for the file. Returns false if none is
     * found.
     */
    private boolean tryFastDocumentDelete(@NonNull File file, Uri treeUri) throws FileNotFoundException {
        boolean isDeleted = false;
        DocumentFile parentDocumentFile = getFastDocument(file, treeUri);



        if (parentDocumentFile != null) {
            isDeleted = deleteFile(parentDocumentFile.getUri());
        }

        return isDeleted;
    }


    public interface OnFileDeletedListener {
        void onFileDeleted(boolean actionResult);
    }


}
