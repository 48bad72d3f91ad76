/*
 * Opens read and write streams for files on the card, on top of the tree URI handling inherited
 * from SdCardFileOperator. The callback methods first check that the path is on the card. They
 * then wait through checkTreeUriAndDoOperation for a URI and report the stream, or the caught
 * exception, to the listener. The File-based methods try a URI built by getFastDocument first and
 * fall back to the segment walk of getFileDocument when that gives no stream. The Uri-based
 * methods do the actual opening through the content resolver.
 */
package com.cymeza.customlibrary.file.sdcard;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SdCardFileStreamProvider extends SdCardFileOperator {

    public interface  OnInputStreamAvailable {
        void onInputStreamAvailable(InputStream inputStream, Exception exception);
    }

    public interface OnFileOutputStreamAvailable {
        void onFileOutputStreamAvailable(FileOutputStream fileOutputStream, Exception exception);
    }

    public SdCardFileStreamProvider(Context context, String folder, int intentRequestCode) {
        super(context, folder, intentRequestCode);
    }
    /**
     * Throws FileNotInSDCardException at once for paths outside the card. Otherwise the listener
     * may be called now or after the user picks a folder, with the stream, or with a null stream
     * plus the FileNotFoundException that was caught.
     */
    public void getInputStream(final File file, final OnInputStreamAvailable listener) {
        String filePath = file.getAbsolutePath();
        if (!sdCardUriManager.isPathOnSD(filePath)) {
            throw new FileNotInSDCardException(filePath);
        }
        checkTreeUriAndDoOperation(new SdCardFileOperator.OnUriPickedListener() {
            @Override
            public void onUriPicked(Uri uri) {
                // Caches the URI so that later calls skip the picking flow.
                treeUri = uri;
                if (listener != null) {
                    InputStream inputStream = null;
                    Exception exception = null;
                    try {
                        inputStream = getInputStream(file);
                    } catch (FileNotFoundException e) {
                        exception = e;
                        e.printStackTrace();

                    }
                    listener.onInputStreamAvailable(inputStream, exception);
                }
            }
        });
    }

    /**
     * Same flow as the input variant, except that a SecurityException is also caught and handed to
     * the callback instead of being thrown.
     */
    public void getFileOutputStream(final File file, final OnFileOutputStreamAvailable outputStreamAvailableCallback) {
        String filePath = file.getAbsolutePath();
        if (!sdCardUriManager.isPathOnSD(filePath)) {
            throw new FileNotInSDCardException(filePath);
        }
        checkTreeUriAndDoOperation(new SdCardFileOperator.OnUriPickedListener() {
            @Override
            public void onUriPicked(Uri uri) {
                treeUri = uri;
                if (outputStreamAvailableCallback != null) {

                    FileOutputStream outputStream = null;
                    Exception exception = null;
                    try {
                        outputStream = getFileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        exception = e;
                        e.printStackTrace();

                    } catch (SecurityException e) {
                        exception = e;
                    }
                    outputStreamAvailableCallback.onFileOutputStreamAvailable(outputStream, exception);
                }
            }
        });
    }

    public InputStream getInputStream(Uri uri) throws FileNotFoundException {
        return mContext.getContentResolver().openInputStream(uri);
    }

    /**
     * Opens the document in "w" mode; the returned stream closes the descriptor when it is closed.
     * A null descriptor gives a null stream.
     */
    public FileOutputStream getFileOutputStream(Uri uri) throws FileNotFoundException, SecurityException {
        ParcelFileDescriptor fileDescr = mContext.getContentResolver().openFileDescriptor(uri, "w");
        FileOutputStream outputStream = null;
        if (fileDescr != null) {
            outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(fileDescr);
        }
        return outputStream;
    }

    /**
     * Returns null without trying anything while no tree URI has been obtained. A null from the
     * fast path triggers the slow lookup, which throws FileNotFoundException when any path segment
     * is missing.
     */
    public InputStream getInputStream(File file) throws FileNotFoundException {
        InputStream resultStream = null;
        if (treeUri != null) {
            resultStream = tryFastGetInputStream(file, treeUri);
            if (resultStream == null) {
                DocumentFile documentFile = getFileDocument(file.getAbsolutePath(), treeUri);
                if (documentFile == null) {
                    throw new FileNotFoundException();
                }
                resultStream = getInputStream(documentFile.getUri());
            }

        }
        return resultStream;
    }

    /**
     * Same two-step lookup as getInputStream(File); a SecurityException from opening the slow-path
     * document reaches the caller.
     */
    public FileOutputStream getFileOutputStream(File file) throws FileNotFoundException, SecurityException {
        FileOutputStream destination = null;
        if (treeUri != null) {
            destination = tryFastGetFileOutputStream(file, treeUri);
            if (destination == null) {
                DocumentFile documentFile = getFileDocument(file.getAbsolutePath(), treeUri);
                if (documentFile == null) {
                    throw new FileNotFoundException();
                }
                destination = getFileOutputStream(documentFile.getUri());
            }
        }
        return destination;
    }

    /**
     * A FileNotFoundException is swallowed so that a null result sends the caller to the slow
     * path.
     */
    private InputStream tryFastGetInputStream(File file, Uri uri) {
        DocumentFile document = getFastDocument(file, uri);
        InputStream resultStream = null;
        try {
            resultStream = getInputStream(document.getUri());
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        return resultStream;
    }

    /**
     * Both exceptions are swallowed so that a bad built URI leads to the slow path rather than a
     * failure.
     */
    private FileOutputStream tryFastGetFileOutputStream(File file, Uri treeUri) {
        DocumentFile documentFile = getFastDocument(file, treeUri);
        FileOutputStream destination = null;
        if (documentFile != null) {
            try {
                destination = getFileOutputStream(documentFile.getUri());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SecurityException e) {

            }
        }
        return destination;
    }

}
