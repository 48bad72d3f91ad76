/*
 * Read-only progress view: maximum, current progress and a percentage.
 */
package com.cymeza.customlibrary.processes;

public interface ProgressManager {

    int getMax();

    int getPercentage();

    int getProgress();
}
