package com.cymeza.customlibrary.file.sdcard;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Creates files and folders on the SD card through the Storage Access Framework, asking for a tree
 * uri first when needed.
 */
public class SdCardFileMaker extends SdCardFileOperator {
    public SdCardFileMaker(@NonNull Context context, String wrongFolderMessage, int requestCodeWrongFolderAlert) {
        super(context, wrongFolderMessage, requestCodeWrongFolderAlert);
    }

    public void createDirectory(@NonNull File directory, final OnFileCreatedListener onFileCreatedListener) {
        createDocumentFile(directory, onFileCreatedListener, new DirectoryFileMaker());
    }

    public void createFile(@NonNull File file, final OnFileCreatedListener onFileCreatedListener) {
        createDocumentFile(file, onFileCreatedListener, new FileMaker());
    }

    /**
     * The path check throws before any picker is shown.
     */
    private void createDocumentFile(@NonNull final File file, final OnFileCreatedListener onFileCreatedListener, final DocumentFileMaker maker) {

        if (!sdCardUriManager.isPathOnSD(file.getAbsolutePath()))
            throw new FileNotInSDCardException(file.getAbsolutePath());

        // Set up an "onPickedListener" to use when the tree uri has been picked
        checkTreeUriAndDoOperation(new OnUriPickedListener() {
            @Override
            public void onUriPicked(Uri pickedUri) {
                // Stores the picked uri so later synchronous calls reuse it.
                treeUri = pickedUri;
                DocumentFile documentFileCreated = null;

                // Creation runs only when a listener is supplied. With a null listener the uri is
                // stored and nothing is created.
                if (onFileCreatedListener != null) {
                    documentFileCreated = createDocumentFile(file, maker);
                    onFileCreatedListener.onFileCreated(documentFileCreated);
                }
            }
        });

    }



    /**
     * Create a new Sd Card file with uri given in input
     * @param rootUri   : Uri of where the file is created. A rootUri could be the treeUri (https://developer.android.com/training/data-storage/shared/documents-files#perform_operations_on_a_file)
     * @param fileName : Name of the file created
     * @param mimeType : Mime type of the file created. You can find mime type ahead this link https://www.freeformatter.com/mime-types-list.html
     * @return a new instance of {@link DocumentFile} that represent please see https://developer.android.com/training/data-storage/shared/documents-files#perform_operations_on_a_file
     * @throws UnsupportedOperationException
     */
    public DocumentFile createFile(Uri rootUri, String mimeType, String fileName) throws UnsupportedOperationException {
        DocumentFile documentFile = null;

        // createDocument needs a document uri, not a tree uri, so the tree uri is converted to its
        // root document uri first.
        if (rootUri.equals(treeUri)) {  // Root uri is tree uris, thus it is a directory
            DocumentFile treeDocumentFile = DocumentFile.fromTreeUri(mContext, rootUri);

            rootUri = treeDocumentFile != null ? treeDocumentFile.getUri() : null;
        }

        if (rootUri != null) {
            Uri uri = null;

            try {
                // A FileNotFoundException is logged and gives a null result.
                uri = DocumentsContract.createDocument(mContext.getContentResolver(), rootUri, mimeType, fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (uri != null)
                documentFile = DocumentFile.fromSingleUri(mContext, uri);
        }

        return documentFile;
    }


    /**
     * MIME type that DocumentsContract uses for directories.
     */
    public final static String DIR_MIME_TYPE = "vnd.android.document/directory";

    /**
     * Create a new directory  with uri given in input
     * @param rootUri   : Uri of where the file is created. A rootUri could be the treeUri (https://developer.android.com/training/data-storage/shared/documents-files#perform_operations_on_a_file)
     * @param dirName   : Name of the directory created
     * @return a new instance of {@link DocumentFile} that represent please see https://developer.android.com/training/data-storage/shared/documents-files#perform_operations_on_a_file
     * @throws UnsupportedOperationException
     */
    public DocumentFile createDirectory(Uri rootUri, String dirName) throws UnsupportedOperationException {
        DocumentFile documentFile = null;

        if (rootUri.equals(treeUri)) {  // Root uri is tree uris, thus it is a directory
            DocumentFile treeDocumentFile = DocumentFile.fromTreeUri(mContext, rootUri);

            rootUri = treeDocumentFile != null ? treeDocumentFile.getUri() : null;
        }

        if (rootUri != null) {
            Uri uri = null;

            try {
                uri = DocumentsContract.createDocument(mContext.getContentResolver(), rootUri, DIR_MIME_TYPE, dirName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (uri != null)
                documentFile = DocumentFile.fromSingleUri(mContext, uri);

        }

        return documentFile;
    }

    /**
     * Create the directory given in input in the sd card
     * @param directory : Directory to create
     * @return the created {@link DocumentFile}, or null
     * @throws UnsupportedOperationException
     */
    public DocumentFile createDirectory(@NonNull File directory) throws UnsupportedOperationException {
        // Returns null while no tree uri has been picked. It never prompts.
        return createDocumentFile(directory, new DirectoryFileMaker());
    }

    /**
     * Create the file given in input in the sd card
     * @param file : File to create
     * @return the created {@link DocumentFile}, or null
     * @throws UnsupportedOperationException
     */
    public DocumentFile createFile(@NonNull File file) throws UnsupportedOperationException {
        // Returns null while no tree uri has been picked. It never prompts.
        return createDocumentFile(file, new FileMaker());
    }

    /**
     * Create the file given in input with the maker given in input
     * @param file : File to create
     * @param maker : Maker that creates the document
     * @return the created {@link DocumentFile}, or null
     * @throws UnsupportedOperationException
     */
    private DocumentFile createDocumentFile(@NonNull File file, DocumentFileMaker maker) throws UnsupportedOperationException {
        DocumentFile documentFileCreated = null;

        File parentDirectory = file.getParentFile();
        String fileName = file.getName();

        // Needs a picked tree uri and a parent directory. A bare name with no parent gives null.
        if (treeUri != null && parentDirectory != null) {

            // First i try the fast way
            documentFileCreated = tryFastCreateDocumentFile(file, maker);

            // I haven't been succeeded so i need to use the safe way
            if (documentFileCreated == null) {
                // Fallback: find the parent's document by walking the path from the tree uri.
                DocumentFile parentDocumentFile = getFileDocument(parentDirectory.getAbsolutePath(), treeUri);


                if (parentDocumentFile != null) {
                    documentFileCreated = maker.createDocumentFile(parentDocumentFile.getUri(), "*/*", fileName);
                }
            }
        }

        return documentFileCreated;
    }


    /**
     * Generic MIME type used for plain files. The directory maker ignores it.
     */
    private static final String MIME_TYPE = "*/*";

    private DocumentFile tryFastCreateFile(@NonNull File file, Uri treeUri) {
        return tryFastCreateDocumentFile(file, new FileMaker());
    }

    private DocumentFile tryFastCreateDirectory( @NonNull File directory, Uri treeUri) {
        return tryFastCreateDocumentFile(directory, new DirectoryFileMaker());
    }

    /**
     * Try to create the file inside the document of its parent directory found the fast way
     * @param file : File to create
     * @param maker : Maker that creates the document
     * @return the created {@link DocumentFile}, or null
     */
    private DocumentFile tryFastCreateDocumentFile(@NonNull File file, DocumentFileMaker maker) {
        // Returns null instead of throwing when the provider rejects creation, so the caller can
        // fall back to the slow way.
        DocumentFile documentFile = null;

        File parentDirectory = file.getParentFile();
        String fileName = file.getName();

        if (parentDirectory != null) {
            DocumentFile parentDocumentFile = getFastDocument(parentDirectory, treeUri);

            if (parentDocumentFile != null) {
                try {
                    documentFile = maker.createDocumentFile(parentDocumentFile.getUri(), MIME_TYPE, fileName);
                } catch (UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
        }


        return documentFile;
    }


    /**
     * One strategy type lets a single creation path serve both files and directories. mimeType is
     * used only by FileMaker.
     */
    private interface DocumentFileMaker {
        DocumentFile createDocumentFile(Uri rootUri, String mimeType, String filename) throws UnsupportedOperationException;
    }

    private class DirectoryFileMaker implements DocumentFileMaker {
        public DocumentFile createDocumentFile(Uri rootUri, String mimeType, String filename) throws UnsupportedOperationException {
            return createDirectory(rootUri, filename);
        }
    }

    private class FileMaker implements DocumentFileMaker {
        public DocumentFile createDocumentFile(Uri rootUri, String mimeType, String filename) throws UnsupportedOperationException {
            return createFile(rootUri, mimeType, filename);
        }
    }

    public interface OnFileCreatedListener {
        void onFileCreated(DocumentFile newFile);
    }

}
