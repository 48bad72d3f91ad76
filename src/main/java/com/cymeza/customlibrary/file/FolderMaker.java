/*
 * Creates a new folder inside a given root, first asking for writing permission through the
 * WritingPermissionRequester when it is missing. Taken names get a numbered suffix. On Android
 * versions before 11, paths on the SD card go through SdCardFileMaker when one was supplied; all
 * other paths use java.io.File.mkdir. The listener variant can finish later, after SD card access
 * is granted, while the returning variant answers at once.
 */
package com.cymeza.customlibrary.file;

import android.os.Build;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.file.sdcard.SdCardFileMaker;

import java.io.File;

public class FolderMaker {

    public interface OnFolderCreatedListener {
        void onFolderCreated(File file);
    }

    private WritingPermissionRequester permissionRequester;
    private SdCardFileMaker sdCardFileMaker;

    public FolderMaker(SdCardFileMaker sdCardFileMaker, WritingPermissionRequester permissionRequester) {
        this.sdCardFileMaker = sdCardFileMaker;
        this.permissionRequester = permissionRequester;
    }

    public FolderMaker(WritingPermissionRequester permissionRequester) {
        this.permissionRequester = permissionRequester;
    }


    /**
     * The listener receives the created File, or null when creation failed. If writing permission
     * is missing, the listener is never called; only the permission request is started.
     */
    public void createNewFolder(File rootPath, String newFileName, final OnFolderCreatedListener listener) {
        if (isWritingPermissionGranted()) {
            // Check if the folder already exists.
            if (new File(rootPath, newFileName).exists()) {
                // For example, if "docs" exists, the name becomes "docs(1)", or "docs(2)" if that
                // one exists too.
                newFileName = getNextAvailableName(rootPath, newFileName, 1);
            }

            // This is false when no SdCardFileMaker was given, so the one-argument constructor
            // always ends up on the java.io.File path.
            if (hasTheFolderToBeCreatedWithSdCardFileMaker(rootPath)) {
                // SdCardFileMaker stuff
                if(sdCardFileMaker.checkIfUriIsSavedInSharedPreferenceAndSaveInLocalField()) {
                    // SD CARD PERMISSION GRANTED LET'S PROCEED

                    listener.onFolderCreated(createFolderWithSdCardFileMaker(sdCardFileMaker, rootPath, newFileName));
                } else {
                    // SD CARD PERMISSION NOT GRANTED LET'S ASK FOR IT
                    final File finalNewFolder = new File(rootPath, newFileName);
                    // Without a saved SD card Uri, SdCardFileMaker is left to get access and then
                    // call back. The listener gets the planned File when a DocumentFile came back,
                    // and null otherwise.
                    sdCardFileMaker.createDirectory(finalNewFolder, new SdCardFileMaker.OnFileCreatedListener() {
                        @Override
                        public void onFileCreated(DocumentFile file) {
                            if (file != null)
                                listener.onFolderCreated(finalNewFolder);
                            else
                                listener.onFolderCreated(null);
                        }
                    });
                }
            } else {
                listener.onFolderCreated(crateNewFolderWithJavaFileClass(rootPath, newFileName));
            }

        } else {
            requestWritingPermissionAndAbort();
        }
    }

    /**
     * Synchronous variant: it returns null when permission is missing, when the permission request
     * was started, or when creation failed.
     */
    public File createNewFolder(File rootPath, String newFileName) {
        File newFile = null;

        if (isWritingPermissionGranted()) {
            newFile = createNewFileWithPermissionGranted(rootPath, newFileName);
        } else {
            requestWritingPermissionAndAbort();
        }

        return newFile;
    }

    private boolean isWritingPermissionGranted() {
        return !permissionRequester.isPermissionNotGranted();
    }

    private void requestWritingPermissionAndAbort() {
        permissionRequester.requestPermission();
    }

    private File createNewFileWithPermissionGranted(File rootPath, String newFileName) {
        File newFile = null;

        // Check if the folder already exists.
        if (new File(rootPath, newFileName).exists()) {
            newFileName = getNextAvailableName(rootPath, newFileName, 1);
        }

        if (hasTheFolderToBeCreatedWithSdCardFileMaker(rootPath)) {
            // SdCardFileMaker stuff
            newFile = createFolderWithSdCardFileMaker(sdCardFileMaker, rootPath, newFileName);
        } else {
            newFile = crateNewFolderWithJavaFileClass(rootPath, newFileName);
        }

        return newFile;
    }

    /**
     * True only before Android 11 (R), with an SdCardFileMaker present and the target path on the
     * SD card.
     */
    private boolean hasTheFolderToBeCreatedWithSdCardFileMaker(File target) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Before Android 11
            if (sdCardFileMaker != null) {
                if (sdCardFileMaker.isPathOnSD(target.getAbsolutePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    private File crateNewFolderWithJavaFileClass(File rootPath, String dirName) {
        File newFile = new File(rootPath, dirName);
        // mkdir fails, for instance when the parent does not exist, and the result is then
        // reported as null.
        if (!newFile.mkdir())
            newFile = null;
        return newFile;
    }

    /**
     * Recursion raises the counter until java.io.File finds no entry with that name: "a(1)", then
     * "a(2)", and so on.
     */
    private String getNextAvailableName(File rootPath, String dirName, int counter) {
        String tempName = dirName + "(" + counter + ")";
        if (new File(rootPath, tempName).exists())
            tempName = getNextAvailableName(rootPath, dirName, counter+1);
        return tempName;
    }

    private File createFolderWithSdCardFileMaker(SdCardFileMaker sdCardFileMaker, File target, String dirName) {
        File newFolder = new File(target, dirName);
        DocumentFile newDoc = sdCardFileMaker.createDirectory(newFolder);
        if (newDoc == null)
            newFolder = null;
        return newFolder;
    }

}
