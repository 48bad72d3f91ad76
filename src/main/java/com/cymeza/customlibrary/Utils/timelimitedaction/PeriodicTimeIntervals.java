/*
 * Cycles through a caller-supplied array of waits, starting at its first entry and wrapping to
 * index 0 after the last.
 */
package com.cymeza.customlibrary.Utils.timelimitedaction;

public class PeriodicTimeIntervals implements TimeIntervals {

    private long[] intervals;
    private int index;

    public PeriodicTimeIntervals(long[] intervalsInMilliseconds) {
        if(intervalsInMilliseconds == null) {
            throw new IllegalArgumentException("intervalsInMilliseconds can't be null");
        }
        this.intervals = intervalsInMilliseconds;
    }

    @Override
    public void goToNextInterval() {
        // With {100, 200}, successive advances give 200, 100, 200; an empty array makes any read
        // throw ArrayIndexOutOfBoundsException.
        if((++this.index) >= this.intervals.length) {
            this.index = 0;
        }
    }

    @Override
    public long currentIntervalInMilliseconds() {
        return this.intervals[this.index];
    }
}
