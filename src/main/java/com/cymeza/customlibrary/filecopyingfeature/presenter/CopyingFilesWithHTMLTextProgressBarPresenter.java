/*
 * Turns the copy status read from a CopyStatusProvider into the values a progress bar shows: a
 * title line, the bar's maximum and current value, and an HTML body for the current file. When an
 * observed Observable fires, update() only passes this presenter on to the registered
 * ProgressObserver. That observer then pulls fresh values through the getters. Every getter
 * re-reads the provider, so nothing is cached between updates. When the total byte count exceeds
 * Integer.MAX_VALUE, the maximum and current values are both rescaled into int range on the same
 * scale.
 */
package com.cymeza.customlibrary.filecopyingfeature.presenter;

import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.CopyStatusProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.CopyingProgressData;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FileProgressData;

import java.util.Observable;
import java.util.Observer;

public class CopyingFilesWithHTMLTextProgressBarPresenter implements ProgressBarPresenter, Observer {

    private CopyStatusProvider statusProvider;
    private StringProvider stringProvider;
    private ProgressObserver observer;

    public static final int HTML_KB_PADDING_SPACE = 6;
    public static final String HTML_WHITE_SPACE = "&nbsp";

    public CopyingFilesWithHTMLTextProgressBarPresenter(CopyStatusProvider statusProvider, StringProvider stringProvider) {
        this.statusProvider = statusProvider;
        this.stringProvider = stringProvider;
    }

    @Override
    public String getTitle() {
        CopyingProgressData copyingData = statusProvider.getProgressData();
        String numberOfFiles = "" + copyingData.numberOfFilesCopied;
        String totalNumberOfFiles = "" + statusProvider.getTotalNumberOfFiles();
        // Bytes copied over total bytes, times 100, truncated toward zero by the int cast; for
        // example, 512 of 2048 bytes gives 0.25 * 100 = "25%".
        String percentage = (int) (((double) copyingData.totalNumberOfBytesCopied/statusProvider.getTotalNumberOfBytes())*100) + "%";
        // The singular label is used only when exactly one file has been copied; zero and any
        // count above one use the plural label.
        return  copyingData.numberOfFilesCopied <= 1 && copyingData.numberOfFilesCopied != 0 ?
                numberOfFiles + "/" + totalNumberOfFiles + " " + stringProvider.getFileCopied() + " - " + percentage :
                numberOfFiles + "/" + totalNumberOfFiles + " " + stringProvider.getFilesCopied() + " - " + percentage;
    }

    @Override
    public int getMaxProgress() {
        long totalNumberOfBytes = statusProvider.getTotalNumberOfBytes();
        // A total that fits in an int is returned as is; a larger total is passed through
        // scaleLongInIntMax, where it is divided by itself, so the maximum becomes
        // Integer.MAX_VALUE.
        return (int) (totalNumberOfBytes > Integer.MAX_VALUE ? scaleLongInIntMax(totalNumberOfBytes) : totalNumberOfBytes);
    }

    /**
     * Maps a byte count proportionally onto 0..Integer.MAX_VALUE, treating the total byte count as
     * 100%; half the total maps to about 1073741823.
     */
    private long scaleLongInIntMax(long longNumber) {
        return (long) (((double) longNumber / statusProvider.getTotalNumberOfBytes()) * Integer.MAX_VALUE);
    }

    @Override
    public int getCurrentProgress() {
        long totalNumberOfBytesCopied = statusProvider.getProgressData().totalNumberOfBytesCopied;
        // Scaling depends on the total rather than the copied count, so the current value and
        // getMaxProgress always share one scale.
        return (int) (statusProvider.getTotalNumberOfBytes() > Integer.MAX_VALUE ? scaleLongInIntMax(totalNumberOfBytesCopied) : totalNumberOfBytesCopied);
    }

    @Override
    public String getText() {
        FileProgressData fileCopyingData = statusProvider.getProgressData().currentFile;
        // The path is escaped because it is placed in HTML next to the <br> and <tt> tags.
        String source = escapeHtml(fileCopyingData.getFilePath());
        // KB here means 1000 bytes, and both counts are truncated; for example, 2500 bytes shows
        // as 2.
        double totalNumberOfKB = (double) fileCopyingData.getTotalNumberOfBytes()/1000;
        String numberOfKBCopied_str = "" + (int) ((double) fileCopyingData.getNumberOfBytesProcessed()/1000);
        // The copied count is right-aligned and the total is left-aligned around the " / ".
        // Example: "12" becomes four "&nbsp" entities, a space, then "12".
        numberOfKBCopied_str = padWithWhiteSpace(numberOfKBCopied_str, HTML_KB_PADDING_SPACE, true);
        String totalNumberOfKB_str = "" + (int) totalNumberOfKB;
        totalNumberOfKB_str = padWithWhiteSpace(totalNumberOfKB_str, HTML_KB_PADDING_SPACE, false);
        String allStats = numberOfKBCopied_str + " / " + totalNumberOfKB_str;
        // The <tt> monospace span keeps the padded numbers lined up from one update to the next.
        return source + "<br>" + "<tt>" + allStats + " " + stringProvider.getCopiedkBString() + "</tt>";
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first so that the entities produced by the later replacements
        // are not escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }


    private String padWithWhiteSpace(String initialStr, int finalPaddedLength, boolean rightAligned) {
        int wordLength = initialStr.length();
        // A string of six or more characters gives a count of zero or less, so the loop adds
        // nothing and only the separator space is added.
        int charToAddCount = finalPaddedLength - wordLength;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < charToAddCount; i++) {
            builder.append(HTML_WHITE_SPACE);
        }
        // a plain space is always added as separator
        builder.append(" ");
        return rightAligned ? (builder.toString() + initialStr) :  (initialStr + builder.toString());
    }

    @Override
    public void setObserver(ProgressObserver observer) {
        this.observer = observer;
    }

    @Override
    public void update(Observable observable, Object o) {
        // Both arguments are ignored, and notifications that arrive before setObserver is called
        // are dropped.
        if (observer != null) {
            observer.update(this);
        }
    }
}
