/*
 * Source of successive wait lengths in milliseconds, read and then advanced by its user.
 */
package com.cymeza.customlibrary.Utils.timelimitedaction;

public interface TimeIntervals {

    void goToNextInterval();
    long currentIntervalInMilliseconds();
}
