/*
 * Supplies the same wait on every read; advancing does nothing, so every interval equals the
 * constructor value.
 */
package com.cymeza.customlibrary.Utils.timelimitedaction;

public class FixedTimeIntervals implements TimeIntervals {
    private long interval;

    public FixedTimeIntervals(long interval){
        this.interval = interval;
    }

    @Override
    public long currentIntervalInMilliseconds() {
        return interval;
    }

    @Override
    public void goToNextInterval() { /*no op*/ }
}
