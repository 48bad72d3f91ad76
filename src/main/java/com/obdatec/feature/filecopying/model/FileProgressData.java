package com.obdatec.feature.filecopying.model;

public class FileProgressData {
    protected String filePath;
    protected long totalNumberOfBytes;
    protected long numberOfBytesProcessed;

    private FileSizeProvider fileSizeProvider;


    public String getFilePath() {
        return filePath;
    }

    public long getTotalNumberOfBytes() {
        return totalNumberOfBytes;
    }

    public FileProgressData() {
    }

    public FileProgressData(FileSizeProvider fileSizeProvider) {
        this.fileSizeProvider = fileSizeProvider;
    }

    public FileProgressData(FileProgressData data) {
        fileSizeProvider = data.fileSizeProvider;
        filePath = data.getFilePath();
        numberOfBytesProcessed = data.getNumberOfBytesProcessed();
        totalNumberOfBytes = data.getTotalNumberOfBytes();
    }

    public void setFile(String filePath) {
        this.filePath = filePath;
        numberOfBytesProcessed = 0;
        totalNumberOfBytes = resolveSize(filePath);
    }

    private long resolveSize(String uri) {
        long numberOfTotalBytes = 0;
        if (uri != null && !uri.isEmpty() && fileSizeProvider != null) {
            numberOfTotalBytes = fileSizeProvider.getFileSize(uri);

        }
        return numberOfTotalBytes;
    }

    public void setNumberOfBytesProcessed(long numberOfBytesProcessed) {
        this.numberOfBytesProcessed = numberOfBytesProcessed;
    }

    public long getNumberOfBytesProcessed() {
        return numberOfBytesProcessed;
    }
}
