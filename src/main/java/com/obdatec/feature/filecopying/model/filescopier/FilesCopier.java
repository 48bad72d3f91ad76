/*
 * Copies a list of files, given as plain paths or content URIs, into one destination directory,
 * advancing a single step on each copy() call and reporting progress to listeners. The constructor
 * sums all source sizes once. The first copy() opens a FileWriter for the first source, and each
 * later call writes one chunk through it. A non-positive write result counts the file as copied
 * and opens the writer for the next source, or marks the run done. The sum of copied and skipped
 * counts in progressData is the index of the current source, so progress counting and file order
 * share that one state; skipFile and stop also advance it.
 */
package com.obdatec.feature.filecopying.model.filescopier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.obdatec.feature.filecopying.android.bytesources.FileByteSource;
import com.obdatec.feature.filecopying.exception.FileAccessException;
import com.obdatec.feature.filecopying.exception.WritingException;
import com.obdatec.feature.filecopying.model.CopyStatusProvider;
import com.obdatec.feature.filecopying.model.CopyingProgressData;
import com.obdatec.feature.filecopying.model.FileProgressData;
import com.obdatec.feature.filecopying.model.FileWriter;
import com.obdatec.feature.filecopying.model.FilesCopierInputInterface;
import com.obdatec.feature.filecopying.model.ProgressListener;
import com.obdatec.utility.file.DocumentFileUtility;
import com.obdatec.utility.file.FileUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilesCopier implements FilesCopierInputInterface, CopyStatusProvider {

    /**
     * May be null; content URIs are then handled as plain file paths in size lookup and opening.
     */
    private Context mContext;

    private List<String> filePaths;
    private String destinationDirectoryPath;

    /**
     * Passed to every FileWriter created later; setByteBufferSize also pushes it into the writer
     * already open.
     */
    private int bufferSize = 1024;

    /**
     * The live, mutable progress record; its copied plus skipped count selects which entry of
     * filePaths is worked on.
     */
    private CopyingProgressData progressData;
    /**
     * Fixed at construction; sources that change size or fail to resolve later are not reflected.
     */
    private long totalNumberOfBytes;
    /**
     * Set once the first writer is opened, so copy() opens it only on its first successful call.
     */
    private boolean initialized = false;
    /**
     * Null before the first open, and null after the last file is closed.
     */
    private FileWriter currentFileWriter;
    private OutputStreamProvider outputStreamProvider;

    /**
     * A copy-on-write list lets listeners be added or removed while notifyProgressListeners is
     * iterating.
     */
    private final CopyOnWriteArrayList<ProgressListener> listeners = new CopyOnWriteArrayList<>();

    public FilesCopier(Context context, List<String> paths, String destinationDirectoryPath, OutputStreamProvider outputStreamProvider) throws IOException {
        this.mContext = context;
        this.filePaths = paths;
        this.destinationDirectoryPath = destinationDirectoryPath;
        this.outputStreamProvider = outputStreamProvider;
        // Sources whose size lookup throws FileNotFoundException add 0 here instead of failing
        // construction.
        this.totalNumberOfBytes = calculateTotalNumberOfBytes(paths);
        progressData = new CopyingProgressData();
    }

    public void addProgressListener(ProgressListener listener) {
        // Null listeners are dropped so notification never calls through a null reference.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    private void notifyProgressListeners() {
        // All listeners share one object built from the live record, not the live record itself.
        CopyingProgressData snapshot = new CopyingProgressData(progressData);
        for (ProgressListener listener : listeners) {
            try {
                listener.onProgress(snapshot);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private long calculateTotalNumberOfBytes(List<String> paths) {
        long total = 0;
        for (int i = 0; i < paths.size(); i++) {
            try {
                long size = getFileSizeInBytes(paths.get(i));
                total += size;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return total;
    }

    /**
     * For a document URI with a context, the DocumentFile length is used when positive; otherwise
     * the provider is queried for OpenableColumns.SIZE. Anything not resolved this way, including
     * content URIs that are not document URIs, falls through to the plain File check.
     */
    private long getFileSizeInBytes(String path) throws FileNotFoundException {
        if (DocumentFileUtility.isContentUri(path) && mContext != null) {
            Uri uri = Uri.parse(path);
            if (DocumentsContract.isDocumentUri(mContext, uri)) {
                DocumentFile singleDocumentFile = DocumentFile.fromSingleUri(mContext, uri);
                if (singleDocumentFile != null) {
                    long size = singleDocumentFile.length();
                    // A length of 0 is taken as unknown, so the provider query gets a chance to
                    // supply the real size.
                    if (size > 0) {
                        return size;
                    }

                    try (Cursor cursor = mContext.getContentResolver()
                            .query(uri, new String[]{android.provider.OpenableColumns.SIZE}, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE);
                            if (index >= 0) {
                                size = cursor.getLong(index);
                                if (size >= 0) {
                                    return size;
                                }
                            }
                        }
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        }
        File file = new File(path);
        // A missing path or a directory throws, and calculateTotalNumberOfBytes then counts it as
        // 0.
        if (!file.exists() || file.isDirectory()) {
            throw new FileNotFoundException("The file " + path + " doesn't exist or is a directory");
        }
        return file.length();
    }

    public void setByteBufferSize(int size) {
        bufferSize = size;

        if (currentFileWriter != null) {
            currentFileWriter.setByteBufferSize(size);
        }
    }

    @Override
    public boolean copy() throws WritingException, FileAccessException {
        // If opening fails, initialized stays false and the next call tries to open the same
        // source again.
        if (!initialized) {
            try {
                currentFileWriter = getNextFileWriterAndUpdateProgress();
            } catch (IOException e) {
                throw new FileAccessException("Init failed: " + e.getMessage());
            }
            initialized = true;
        }

        // Once done is set, further calls write nothing and just return true.
        if (!progressData.done) {
            int writtenBytes;
            try {
                writtenBytes = currentFileWriter.write();
            } catch (IOException e) {
                e.printStackTrace();
                throw new WritingException("Error while writing bytes " + e.getMessage());
            }

            // A zero or negative result ends the current file; counting it as copied also moves
            // the index for the next writer.
            if (writtenBytes > 0) {
                updateProgressData(writtenBytes, 0, 0, "", false);
            } else {
                // Done with one file
                updateProgressData(0, 1, 0, "", false);

                try {
                    goToTheNextFileIfAnyAndUpdateProgress();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new FileAccessException("Error while moving to the next file " + e.getMessage());
                }
            }
        }

        return progressData.done;
    }

    private void goToTheNextFileIfAnyAndUpdateProgress() throws IOException {
        // A close failure is only printed, so moving on to the next source still happens.
        try {
            if (currentFileWriter != null) {
                currentFileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentFileWriter = null;

        // Done is only set once no source remains after the one just finished.
        if (isThereAnotherFile()) {
            currentFileWriter = getNextFileWriterAndUpdateProgress();
        } else {
            updateProgressData(0, 0, 0, "", true);
        }
    }

    private boolean isThereAnotherFile() {
        // Example: 2 copied and 1 skipped out of 3 paths gives 3 < 3, which is false.
        return progressData.numberOfFilesCopied + progressData.numberOfFilesSkipped < filePaths.size();
    }

    /**
     * Counters take deltas, while done is assigned outright, so every call sets it. An empty or
     * null path keeps the current file name. Every call notifies the listeners.
     */
    private void updateProgressData(long writtenBytes, int filesCopied, int filesSkipped, String currentFilePath, boolean done) {
        FileProgressData currentFile = progressData.currentFile;
        // Written bytes are credited to both the current file and the run total.
        currentFile.setNumberOfBytesProcessed(currentFile.getNumberOfBytesProcessed() + writtenBytes);
        progressData.totalNumberOfBytesCopied += writtenBytes;
        progressData.numberOfFilesCopied += filesCopied;
        progressData.numberOfFilesSkipped += filesSkipped;
        if (currentFilePath != null && !currentFilePath.equals("")) {
            currentFile.setFile(currentFilePath);
        }
        progressData.done = done;
        notifyProgressListeners();
    }

    private FileWriter getNextFileWriterAndUpdateProgress() throws IOException {
        // Example: after 1 copied and 1 skipped, the writer is opened for filePaths index 2.
        int fileIndex = progressData.numberOfFilesCopied + progressData.numberOfFilesSkipped;

        // Update the progress data for the next file
        updateProgressData(0, 0, 0, filePaths.get(fileIndex), false);

        FileByteSource fileByteSource = getFileByteSource(fileIndex);
        File outputFile = getOutputFile(destinationDirectoryPath, getFileName(fileIndex));
        OutputStreamWrapper outputWrapper = outputStreamProvider.getOutputStream(outputFile);
        // The source is closed before throwing so its input is not left open.
        if (outputWrapper == null) {
            fileByteSource.close();
            throw new IOException("Can't create an output stream");
        }

        FileWriter fileWriter = new FileWriter(fileByteSource, outputWrapper);
        fileWriter.setByteBufferSize(bufferSize);

        return fileWriter;
    }

    private FileByteSource getFileByteSource(int fileIndex) throws FileNotFoundException {
        String path = filePaths.get(fileIndex);
        // Content URIs are opened through the ContentResolver only when a context exists;
        // otherwise the string is opened as a path.
        if (DocumentFileUtility.isContentUri(path)) {
            if (mContext != null) {
                return new FileByteSource(mContext.getContentResolver().openInputStream(Uri.parse(path)));
            }
        }
        return new FileByteSource(path);
    }

    /**
     * Uses the document display name for a document URI, otherwise the last segment of the path
     * via File.getName.
     */
    private String getFileName(int fileIndex) {
        String path = filePaths.get(fileIndex);
        if (DocumentFileUtility.isContentUri(path) && mContext != null) {
            Uri uri = Uri.parse(path);
            String displayName = getFileNameFromUri(uri);
            if (displayName != null) {
                return displayName;
            }
        }
        File file = new File(path);
        return file.getName();
    }

    private String getFileNameFromUri(Uri uri) {
        if (DocumentsContract.isDocumentUri(mContext, uri)) {
            DocumentFile singleDocumentFile = DocumentFile.fromSingleUri(mContext, uri);
            if (singleDocumentFile != null) {
                return singleDocumentFile.getName();
            }
        }
        return null;
    }

    /**
     * An existing target gets the name FileUtility.getFileNameWithSuffix builds with "(1)", then
     * "(2)" and so on, until a free name is found.
     */
    private File getOutputFile(String outputDirectoryPath, String targetFileName) {
        File file = new File(outputDirectoryPath, targetFileName);
        if (file.exists()) {
            file = getNextAvailableFile(outputDirectoryPath, targetFileName, 1);
        }
        return file;
    }

    /**
     * Each taken name recurses once with the number raised by one, so n taken names mean n levels
     * of recursion.
     */
    private File getNextAvailableFile(String outputDirectoryPath, String targetFileName, int nextAvailableFileNumber) {
        String targetFileNameWithSuffix = FileUtility.getFileNameWithSuffix(targetFileName, "(" + nextAvailableFileNumber + ")");
        File file = new File(outputDirectoryPath, targetFileNameWithSuffix);
        if (file.exists()) {
            file = getNextAvailableFile(outputDirectoryPath, targetFileName, nextAvailableFileNumber + 1);
        }
        return file;
    }

    @Override
    public void skipFile(boolean deleteSkippedFile) throws IOException {
        String currentPath = null;
        if (currentFileWriter != null) {
            currentPath = currentFileWriter.getOutputFilePath();
        }
        if (deleteSkippedFile) {
            deleteFile(currentPath);
        }

        updateProgressData(0, 0, 1, "", false);

        initialized = true;
        goToTheNextFileIfAnyAndUpdateProgress();
    }

    @Override
    public void stop(boolean deleteStoppedFile) {
        String currentPath = null;
        if (currentFileWriter != null) {
            currentPath = currentFileWriter.getOutputFilePath();
        }
        if (deleteStoppedFile) {
            deleteFile(currentPath);
        }

        updateProgressData(0, 0, 1, "", false);

        try {
            if (currentFileWriter != null) {
                currentFileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Separate from the skip update, so listeners see the skip first and the final done state
        // second.
        updateProgressData(0, 0, 0, "", true);
    }

    private void deleteFile(String path) {
        // A null or empty path, or a file already gone, is ignored.
        if (path != null && !path.equals("")) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public CopyingProgressData getProgressData() {
        return new CopyingProgressData(progressData);
    }

    @Override
    public int getTotalNumberOfFiles() {
        return filePaths.size();
    }

    @Override
    public long getTotalNumberOfBytes() {
        return totalNumberOfBytes;
    }
}
