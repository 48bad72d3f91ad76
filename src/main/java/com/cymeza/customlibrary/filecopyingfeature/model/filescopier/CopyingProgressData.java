/*
 * Snapshot of overall copy progress: the current file's data, running byte and file totals, and
 * the done flag.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

public class CopyingProgressData {
    public FileProgressData currentFile;
    public long totalNumberOfBytesCopied;
    public int numberOfFilesCopied;
    public int numberOfFilesSkipped;
    public boolean done;

    public CopyingProgressData() {
        currentFile = new FileProgressData();
    }

    public CopyingProgressData(CopyingProgressData copyingProgressData) {
        // A new FileProgressData is built so that a snapshot does not share current-file data with
        // its source.
        currentFile = new FileProgressData(copyingProgressData.currentFile);
        totalNumberOfBytesCopied = copyingProgressData.totalNumberOfBytesCopied;
        numberOfFilesCopied = copyingProgressData.numberOfFilesCopied;
        numberOfFilesSkipped = copyingProgressData.numberOfFilesSkipped;
        done = copyingProgressData.done;
    }
}
