/*
 * Polls wall-clock time and runs the subclass action once the current interval from a
 * TimeIntervals source has elapsed, then restarts timing and advances the source. A startingTime
 * of 0 means timing has not begun, so a first poll without startCountingTime only starts the
 * clock, unless the first interval is 0, which runs the action at once.
 */
package com.cymeza.customlibrary.Utils.timelimitedaction;

public abstract class TimeLimitedAction {
    private long startingTime;

    private TimeIntervals intervals;

    public TimeLimitedAction(TimeIntervals intervals) throws IllegalArgumentException
    {
        if(intervals == null) {
            throw new IllegalArgumentException("intervals must not be null");
        }
        this.intervals = intervals;
    }

    public void startCountingTime()
    {
        this.startingTime = System.currentTimeMillis();
    }

    public boolean executeActionIfTimePassed()
    {
        if(this.startingTime == 0) {
            startCountingTime();
            if(this.intervals.currentIntervalInMilliseconds() == 0) {
                this.executeAction();
                this.intervals.goToNextInterval();
                return true;
            }

            return false;
        }

        // The comparison is strict, so with an interval of 1000 the action fires only after at
        // least 1001 ms.
        if((System.currentTimeMillis() - this.startingTime) > this.intervals.currentIntervalInMilliseconds())
        {
            this.startingTime = System.currentTimeMillis();
            this.intervals.goToNextInterval();
            this.executeAction();
            return true;
        }

        return false;
    }

    protected abstract void executeAction();
}
