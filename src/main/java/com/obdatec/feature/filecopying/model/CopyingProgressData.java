package com.obdatec.feature.filecopying.model;

public class CopyingProgressData {
    
    public FileProgressData currentFile;
    public long totalNumberOfBytesCopied;
    public int numberOfFilesCopied;
    public int numberOfFilesSkipped;
    public boolean done;

    public CopyingProgressData() {
        currentFile = new FileProgressData();
    }

    public CopyingProgressData(FileSizeProvider fileSizeProvider) {
        currentFile = new FileProgressData(fileSizeProvider);
    }

    public CopyingProgressData(CopyingProgressData otherData) {
        currentFile = new FileProgressData(otherData.currentFile);
        totalNumberOfBytesCopied = otherData.totalNumberOfBytesCopied;
        numberOfFilesCopied = otherData.numberOfFilesCopied;
        numberOfFilesSkipped = otherData.numberOfFilesSkipped;
        done = otherData.done;
    }
    
}
