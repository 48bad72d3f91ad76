/*
 * Yields the offset as the first wait and the fixed interval after any advance; offset 500 with
 * interval 2000 gives 500, 2000, 2000.
 */
package com.cymeza.customlibrary.Utils.timelimitedaction;

public class OffSetTimeIntervals implements TimeIntervals {
    private long offset;
    private long interval;
    private long currentInterval;

    public OffSetTimeIntervals(long offset, long interval){
        this.offset = offset;
        this.interval = interval;
        this.currentInterval = offset;
    }

    @Override
    public void goToNextInterval() {
        this.currentInterval = interval;
    }

    @Override
    public long currentIntervalInMilliseconds() {
        return currentInterval;
    }
}
