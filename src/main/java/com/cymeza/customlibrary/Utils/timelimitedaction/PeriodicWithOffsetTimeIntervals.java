/*
 * Returns the offset until the first advance, then cycles through the array from its first entry,
 * wrapping after the last.
 */
package com.cymeza.customlibrary.Utils.timelimitedaction;

public class PeriodicWithOffsetTimeIntervals implements TimeIntervals {
    private long[] intervals;
    private long currentInterval;
    private int index;

    public PeriodicWithOffsetTimeIntervals(long offset, long[] intervals) {
        this.intervals = intervals;
        this.currentInterval = offset;
        // Index -1 makes the first advance land on entry 0, so offset 50 with {100, 200} gives 50,
        // 100, 200, 100.
        this.index = -1;
    }


    @Override
    public void goToNextInterval() {
        if((++this.index) >= this.intervals.length) {
            this.index = 0;
        }
        this.currentInterval = intervals[this.index];
    }

    @Override
    public long currentIntervalInMilliseconds() {
        return this.currentInterval;
    }
}
