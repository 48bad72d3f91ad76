/*
 * Per-file progress: the source path, its total size and the bytes processed so far. setFile
 * switches to a new file and resets the count, and the copy constructor takes a snapshot.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import java.io.File;

public class FileProgressData {

    protected String filePath;
    protected long totalNumberOfBytes;
    protected long numberOfBytesProcessed;

    public String getFilePath()
    {
        return filePath;
    }
    public long getTotalNumberOfBytes()
    {
        return totalNumberOfBytes;
    }

    public FileProgressData(){}
    public FileProgressData(FileProgressData fileProgressData)
    {
        filePath = fileProgressData.getFilePath();
        numberOfBytesProcessed = fileProgressData.getNumberOfBytesProcessed();
        totalNumberOfBytes = fileProgressData.getTotalNumberOfBytes();
    }

    public void setFile(String filePath)
    {
        this.filePath = filePath;
        // java.io.File.length() returns 0 for a path that names no existing file, such as a
        // content URI string, so the total is 0 in that case.
        this.totalNumberOfBytes = new File(filePath).length();
        this.numberOfBytesProcessed = 0;
    }

    public void setNumberOfBytesProcessed(long numberOfBytesProcessed)
    {
        this.numberOfBytesProcessed = numberOfBytesProcessed;
    }

    public long getNumberOfBytesProcessed()
    {
        return numberOfBytesProcessed;
    }

}
