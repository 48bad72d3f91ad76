/*
 * Copies a list of sources, given as file paths or content URI strings, into one destination
 * directory, one buffer per copy() call. Each source gets a FileWriter that pairs a FileByteSource
 * with an output stream from the injected FileOutputStreamProvider. The index of the current
 * source is numberOfFilesCopied plus numberOfFilesSkipped. Progress lives in one
 * CopyingProgressData, and every update changes it and then notifies Observable observers, while
 * getProgressData hands out copies. The constructor opens the first file, so copy(), skipFile()
 * and stop() act on the writer it sets up.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.file.DocumentFileUtility;
import com.cymeza.customlibrary.file.FileUtility;
import com.cymeza.customlibrary.filecopyingfeature.exception.FileAccessException;
import com.cymeza.customlibrary.filecopyingfeature.exception.WritingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Observable;

public class FilesCopier extends Observable implements FilesCopierInputInterface, CopyStatusProvider {

    /**
     * Buffer size given to every new FileWriter; it starts at 1024 bytes.
     */
    private int bufferSize;

    private Context mContext;

    private List<String> filePaths;

    private String destinationDirectoryPath;

    private FileOutputStreamProvider fileOutputStreamProvider;

    /**
     * Writer for the current file; it is null after a failed open or once the last file is closed.
     */
    private FileWriter currentFileWriter;

    private CopyingProgressData progressData;

    /**
     * Computed once in the constructor and never recalculated.
     */
    private long totalNumberOfBytes;

    public FilesCopier(Context context, List<String> filePaths, String outputDirectory, FileOutputStreamProvider fileOutputStreamProvider) throws IOException {
        bufferSize = FileWriter.BYTE_BUFFER_SIZE_DEFAULT;
        this.mContext = context;
        this.filePaths = filePaths;
        this.destinationDirectoryPath = outputDirectory;
        this.fileOutputStreamProvider = fileOutputStreamProvider;
        this.totalNumberOfBytes = calculateTotalNumberOfBytes(filePaths);
        progressData = new CopyingProgressData();
        // The first file is opened here, so a failed open makes construction throw IOException,
        // and an empty list makes filePaths.get(0) throw IndexOutOfBoundsException.
        currentFileWriter = getNextFileWriterAndUpdateProgress();
    }

    /**
     * Sums the source sizes, where an entry that is missing or a directory adds 0 instead of
     * failing; for example, sizes 100 and 250 plus one missing path give 350.
     */
    private long calculateTotalNumberOfBytes(List<String> filePaths)
    {
        long length = 0;
        for(int i=0;i<filePaths.size();i++)
        {
            try {
                length += getFileSizeInBytes(filePaths.get(i));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Document content URIs are measured through DocumentFile. Everything else, including content
     * URIs that are not document URIs, goes to a java.io.File check that throws
     * FileNotFoundException for a missing path or a directory.
     */
    private long getFileSizeInBytes(String filePath) throws FileNotFoundException
    {
        if(DocumentFileUtility.isContentUri(filePath) && mContext != null)
        {
            Uri uri = Uri.parse(filePath);
            if(DocumentsContract.isDocumentUri(mContext, uri))
            {
                DocumentFile documentFile = DocumentFile.fromSingleUri(mContext, uri);
                if(documentFile != null) return documentFile.length();
            }
        }
        // If the uri is not a content uri or the context is null, or the file is not a content uri we open the standard file and return its length
        File file = new File(filePath);
        if(file != null & file.exists() && !file.isDirectory())
            return file.length();
        else
            throw new FileNotFoundException("The file "+filePath+" doesn't exist or is a directory");
    }

    /**
     * Applies to the open writer at once and to every writer opened later.
     */
    public void setByteBufferSize(int bytes)
    {
        this.bufferSize = bytes;
        if(currentFileWriter != null)
            currentFileWriter.setByteBufferSize(bytes);
    }

    /**
     * Performs one step: it writes at most one buffer of the current file, or, once the source is
     * used up, counts the file as copied and opens the next. With a 1024-byte buffer, a 3000-byte
     * file takes calls that write 1024, 1024 and 952 bytes, and a fourth call ends it, so an empty
     * file is finished by its first call. Once done, calls do nothing and return true.
     */
    @Override
    public boolean copy() throws WritingException, FileAccessException {
        if(!progressData.done) {
            // We copy the file
            int copyResult;
            try {
                copyResult = currentFileWriter.write();
            } catch (IOException e) {
                e.printStackTrace();
                // Wrapping it lets the caller tell a write failure apart from a failure to open
                // the next file.
                throw new WritingException("Error while writing bytes " + e.getMessage());
            }
            // If the copy was successful we update the progress data
            if (copyResult > 0) {
                updateProgressData(copyResult, 0, 0, "", false);
            }
            // If the copy wasn't successful we go to the next file
            else {
                // The file is counted as copied before moving on, so if opening the next file
                // throws, the index already points past it.
                updateProgressData(0, 1, 0, "", false);
                try {
                    // Go to the next file
                    goToTheNextFileIfAnyAndUpdateProgress();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new FileAccessException("Error while moving to the next file " + e.getMessage());
                }
            }
        }
        return progressData.done;
    }

    /**
     * Closes the current writer while ignoring close errors, then opens the next file, or marks
     * the whole copy done when none is left.
     */
    private void goToTheNextFileIfAnyAndUpdateProgress() throws IOException
    {
        // Try to close the previous file writer
        try
        {
            if(currentFileWriter != null)
                // Close the current file writer
                currentFileWriter.close();
        } catch (IOException e)
        {
            // We don't do anything special here because if we get this exception there isn't a way to recover
            e.printStackTrace();
        }
        // Cleared before the next open, so a failed open leaves null, which skipFile and stop
        // check for.
        currentFileWriter = null;
        // If there is another file we setup that file as the current one
        if(isThereAnotherFile())
            currentFileWriter = getNextFileWriterAndUpdateProgress();
        // If there isn't another file then we consider the copying process done
        else
            updateProgressData(0,0,0, "", true);
    }

    /**
     * For example, with 3 paths, 2 copied and 1 skipped give 3, which is not below 3, so no file
     * is left.
     */
    private boolean isThereAnotherFile()
    {
        return (progressData.numberOfFilesCopied+progressData.numberOfFilesSkipped) < filePaths.size();
    }

    /**
     * Adds the given deltas to the running totals. An empty filePath keeps the current file; any
     * other path switches to it through setFile, which resets its byte count. done is overwritten
     * on every call, so any call that passes false clears it. Observers are notified on every
     * call, including once per written buffer.
     */
    private void updateProgressData(long bytesProcessed, int filesCopied, int filesSkipped, String filePath, boolean done)
    {
        FileProgressData fileProgressData = progressData.currentFile;
        fileProgressData.setNumberOfBytesProcessed(fileProgressData.getNumberOfBytesProcessed() + bytesProcessed);
        progressData.totalNumberOfBytesCopied += bytesProcessed;
        progressData.numberOfFilesCopied += filesCopied;
        progressData.numberOfFilesSkipped += filesSkipped;
        if(filePath != null && !filePath.equals(""))
            fileProgressData.setFile(filePath);
        progressData.done = done;
        this.setChanged();
        this.notifyObservers();
    }

    /**
     * The new file is made current before anything is opened, so if opening fails, the progress
     * and the skip record already name this file.
     */
    private FileWriter getNextFileWriterAndUpdateProgress() throws IOException {
        int index = progressData.numberOfFilesCopied+progressData.numberOfFilesSkipped;
        updateProgressData(0,0,0,filePaths.get(index),false);
        FileByteSource fileSource = getFileByteSource(index);
        FileOutputStreamWrapper streamWrapper = this.fileOutputStreamProvider.getFileOutputStream(getOutputFile(destinationDirectoryPath, getFileName(index)));
        // A provider may return null instead of throwing, and the source opened just before is
        // closed before failing.
        if(streamWrapper==null) {
            fileSource.close();
            throw new IOException("Can't create an output stream");
        }
        FileWriter fileWriter = new FileWriter(fileSource, streamWrapper);
        fileWriter.setByteBufferSize(bufferSize);
        return fileWriter;
    }

    /**
     * A content URI is opened through the ContentResolver when a context is present; anything else
     * is opened as a plain file path.
     */
    private FileByteSource getFileByteSource(int index) throws FileNotFoundException {
        String filePath = filePaths.get(index);
        if(DocumentFileUtility.isContentUri(filePath) && mContext!=null)
        {
            return new FileByteSource(mContext.getContentResolver().openInputStream(Uri.parse(filePath)));
        }
        else
        {
            return new FileByteSource(filePath);
        }
    }

    /**
     * For a content URI, the document's display name is used when it can be found; otherwise the
     * last path segment of the string is used.
     */
    private String getFileName(int index){
        String filePath = filePaths.get(index);
        String fileName;
        if(DocumentFileUtility.isContentUri(filePath) && mContext!=null)
        {
            String filenameFromUri = getFileNameFromUri(Uri.parse(filePath));
            if(filenameFromUri != null)
                fileName = filenameFromUri;
            else
                fileName = new File(filePath).getName();
        }
        else
        {
            fileName = new File(filePath).getName();
        }
        return fileName;
    }

    private String getFileNameFromUri(Uri uri) {
        if(DocumentsContract.isDocumentUri(mContext, uri))
        {
            DocumentFile documentFile = DocumentFile.fromSingleUri(mContext, uri);
            if(documentFile != null) return documentFile.getName();
        }
        return null;
    }

    /**
     * Does not overwrite: if the name is taken, getNextAvailableFile tries names suffixed "(1)",
     * "(2)" and so on through FileUtility.getFileNameWithSuffix.
     */
    private File getOutputFile(String destinationDirectory, String fileName)
    {
        File file = new File(destinationDirectory, fileName);

        if(file.exists())
            file = getNextAvailableFile(destinationDirectory, fileName,1);

        return file;
    }

    /**
     * Recurses once per taken name, so if the plain name and the "(1)" and "(2)" names all exist,
     * it returns the "(3)" name.
     */
    private File getNextAvailableFile(String destinationDirectory, String fileName, int progressiveNumber){
        File file = new File(destinationDirectory,
                FileUtility.getFileNameWithSuffix(fileName, "(" + progressiveNumber + ")"));
        if(file.exists())
            file = getNextAvailableFile(destinationDirectory, fileName,progressiveNumber+1);
        return file;
    }
    /**
     * The output path is read before moving on. Deletion uses java.io.File, so only an output that
     * exists as a plain file is removed. The skip is counted before the next file is opened, so if
     * that open throws, a retry skips the following file.
     */
    @Override
    public void skipFile(boolean deletePartiallyCopiedFile) throws IOException
    {
        String filepath = currentFileWriter != null ? currentFileWriter.getOutputFilePath() : null;
        if(deletePartiallyCopiedFile) deleteFile(filepath);
        updateProgressData(0,0,1,"",false);
        goToTheNextFileIfAnyAndUpdateProgress();
    }

    /**
     * Counts the current file as skipped, closes its writer and sets done, so later copy() calls
     * return true without writing.
     */
    @Override
    public void stop(boolean deletePartiallyCopiedFile) {
        String filepath = currentFileWriter != null ? currentFileWriter.getOutputFilePath() : null;
        if(deletePartiallyCopiedFile) deleteFile(filepath);
        updateProgressData(0,0,1,"",false);
        try
        {
            if(currentFileWriter != null)
                // Close the current file writer
                currentFileWriter.close();
        } catch (IOException e)
        {
            // We don't do anything special here because if we get this exception there isn't a way to recover
            e.printStackTrace();
        }
        updateProgressData(0,0,0,"",true);
    }

    /**
     * Null and empty paths are ignored, and the result of delete() is not checked.
     */
    private void deleteFile(String filePath)
    {
        if(filePath != null && !filePath.equals(""))
        {
            File file = new File(filePath);
            if(file.exists())
                file.delete();
        }
    }

    /**
     * Returns a copy, with its own currentFile, so callers cannot change the copier's progress.
     */
    @Override
    public CopyingProgressData getProgressData() {
        return new CopyingProgressData(progressData);
    }

    @Override
    public int getTotalNumberOfFiles() {
        return filePaths.size();
    }

    /**
     * This is the value calculateTotalNumberOfBytes computed at construction.
     */
    @Override
    public long getTotalNumberOfBytes() {
        return totalNumberOfBytes;
    }
}
