/*
 * Supplies the max, current progress and percentage that updateProgress() turns into
 * notifications.
 */
package com.obdatec.utility.android.notifications;

public interface ProcessProgressManager {
    int getMax();

    int getProgress();

    int getPercentage();
}
