/*
 * Turns copy progress into a title, progress bar values and HTML text for a progress bar view.
 * Each getter reads a fresh progress copy from the CopyStatusProvider. As a ProgressListener it
 * only asks its observer to redraw, and the observer then calls back into the getters. Byte totals
 * above Integer.MAX_VALUE are scaled so that both the maximum and the current value fit in an int
 * while keeping their ratio.
 */
package com.obdatec.feature.filecopying.presenter;

import com.obdatec.feature.filecopying.model.CopyStatusProvider;
import com.obdatec.feature.filecopying.model.CopyingProgressData;
import com.obdatec.feature.filecopying.model.FileProgressData;
import com.obdatec.feature.filecopying.model.ProgressListener;

public class CopyingFilesWithHTMLTextProgressBarPresenter implements ProgressBarPresenter, ProgressListener {

    /**
     * The unit of padding for kB numbers in getText.
     */
    public static final String HTML_WHITE_SPACE = "&nbsp";

    /**
     * Character width the kB numbers in getText are padded to.
     */
    public static final int HTML_KB_PADDING_SPACE = 6;

    private CopyStatusProvider statusProvider;

    private ProgressObserver observer;

    private StringProvider stringProvider;

    public CopyingFilesWithHTMLTextProgressBarPresenter(CopyStatusProvider statusProvider, StringProvider stringProvider) {
        this.statusProvider = statusProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public String getTitle() {
        CopyingProgressData progressData = statusProvider.getProgressData();
        String currentFilesNumber = String.valueOf(progressData.numberOfFilesCopied);
        String totalFilesNumber = String.valueOf(statusProvider.getTotalNumberOfFiles());
        // The percentage is truncated by the int cast; for example 1,500 of 6,000 bytes gives
        // "25%", and with 3 of 5 files copied the title reads "3/5", the plural label, then " -
        // 25%".
        String bytesCopied = (int) ((double) progressData.totalNumberOfBytesCopied / statusProvider.getTotalNumberOfBytes() * 100) + "%";
        // The singular label is used only when exactly one file is copied; zero takes the plural.
        if (progressData.numberOfFilesCopied > 1 || progressData.numberOfFilesCopied == 0) {
            return currentFilesNumber + "/" + totalFilesNumber + " " + stringProvider.getFilesCopied() + " - " + bytesCopied;
        } else {
            return currentFilesNumber + "/" + totalFilesNumber + " " + stringProvider.getFileCopied() + " - " + bytesCopied;
        }
    }

    @Override
    public int getMaxProgress() {
        long totalNumberOfBytes = statusProvider.getTotalNumberOfBytes();
        // Example: with a total of 3,000,000,000 bytes the maximum becomes Integer.MAX_VALUE, and
        // getCurrentProgress maps 1,500,000,000 copied to about half of it.
        if (totalNumberOfBytes > Integer.MAX_VALUE) {
            // return the scaled value
            return (int) scaleLongInIntMax(totalNumberOfBytes);
        }
        return (int) totalNumberOfBytes;
    }

    @Override
    public int getCurrentProgress() {
        long currentBytesProgress = statusProvider.getProgressData().totalNumberOfBytesCopied;
        // Uses the same test as getMaxProgress, so current and maximum are always on the same
        // scale.
        if (statusProvider.getTotalNumberOfBytes() > Integer.MAX_VALUE) {
            // return the scaled value
            // Effectively the progress bar will use this designed currentValue in conjunction with the "maxProgress" value above
            return (int) scaleLongInIntMax(currentBytesProgress);
        }
        return (int) currentBytesProgress;
    }

    private long scaleLongInIntMax(long bytesValue) {
        // Computed in double so that multiplying by Integer.MAX_VALUE cannot overflow a long.
        return (long) ((double) bytesValue / statusProvider.getTotalNumberOfBytes() * Integer.MAX_VALUE);
    }

    @Override
    public String getText() {
        FileProgressData currentFileData = statusProvider.getProgressData().currentFile;
        // Escaped so the path shows literally inside the HTML.
        String fileName = escapeHtml(currentFileData.getFilePath());
        double totalBytesInKB = currentFileData.getTotalNumberOfBytes() / 1000.0;
        // Example: 42,300 of 120,000 bytes gives "42" left-padded and "120" right-padded, which
        // line up in the monospace block; kB here means thousands of bytes, truncated.
        String currentProgress = padWithWhiteSpace((String.valueOf((int) (currentFileData.getNumberOfBytesProcessed() / 1000.0))), HTML_KB_PADDING_SPACE, true);
        String totalProgress = padWithWhiteSpace(String.valueOf((int) totalBytesInKB), HTML_KB_PADDING_SPACE, false);
        String progress = currentProgress + " / " + totalProgress;
        return fileName + "<br>" + "<tt>" + progress + " " + stringProvider.getCopiedkBString() + "</tt>"; //<tt></tt> styles the text in monospace font
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands are replaced first so the entities added afterwards are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Pads the string with HTML spaces up to the given length, followed by one plain space.
     *
     * @return the padded string, with the padding on the left if leftPadding is true, otherwise on the right
     */
    private String padWithWhiteSpace(String inputString, int fixedStringLength, boolean leftPadding) {
        // A string at or over the width gets no entities, only the plain space. For example, "42"
        // at width 6 gets four &nbsp entities.
        int padding = fixedStringLength - inputString.length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < padding; i++) {
            builder.append(HTML_WHITE_SPACE);
        }
        builder.append(" ");
        return leftPadding ? builder.toString() + inputString : inputString + builder.toString();
    }

    @Override
    public void setObserver(ProgressObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onProgress(CopyingProgressData data) {
        if (observer != null) {
            observer.update(this);
        }
    }
}
