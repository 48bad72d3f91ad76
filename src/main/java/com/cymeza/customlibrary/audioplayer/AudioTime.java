/*
 * Holds a non-negative duration both as a millisecond total and split into hours, minutes, seconds
 * and milliseconds. One constructor sums the parts and the other splits a total; both reject
 * negative values and totals above MAX_VALUE_MILLISECONDS. getTimeInGranulPosition converts the
 * total to a sample position.
 */
package com.cymeza.customlibrary.audioplayer;

public class AudioTime {
    protected int hours, minutes, seconds, milliseconds;
    protected long timeInMilliseconds;
    /**
     * Upper bound that both constructors check the total against.
     */
    public static long MAX_VALUE_MILLISECONDS = 192153584101141l;

    /**
     * Parts are not normalized: 0 h and 90 m gives 5,400,000 ms, yet getMinutes still returns 90.
     */
    public AudioTime(int h, int m, int s, int c) throws IllegalArgumentException {
        if (h < 0 || m < 0 || s < 0 || c < 0)
            throw new IllegalArgumentException(h + " " + m + " " + s + " : not allowed input values: h,m,s must be greater than or equal to 0");
        hours = h;
        minutes = m;
        seconds = s;
        milliseconds = c;
        // Each product is computed in long, so large hour counts cannot overflow int; for example
        // 1, 0, 0, 0 gives 3,600,000.
        this.timeInMilliseconds = (hours * 3600L * 1000L) + (minutes * 60L * 1000L) + (seconds * 1000L) + milliseconds;

        // Negative parts were rejected above, so the check here catches only totals beyond the
        // maximum.
        if(this.timeInMilliseconds < 0 || this.timeInMilliseconds > MAX_VALUE_MILLISECONDS){
            throw new IllegalArgumentException("Inputs: " + h + " " + m + " " + s + ".Time in millisecond: " + this.timeInMilliseconds +". Not allowed input values: time too long");
        }
    }

    public AudioTime(long timeInMilliseconds) throws IllegalArgumentException{
        this.timeInMilliseconds = timeInMilliseconds;
        if(timeInMilliseconds > MAX_VALUE_MILLISECONDS){
            throw new IllegalArgumentException("Time in millisecond: " + this.timeInMilliseconds +". Not allowed input values: time too long");
        }

        if (timeInMilliseconds < 0)
            throw new IllegalArgumentException(timeInMilliseconds + " is not an allowed input values: millisec must be greater than or equal to 0");

        // Splits by whole hours, then minutes, then seconds: 3,723,456 ms gives 1 h with 123,456
        // left, 2 min with 3,456 left, 3 s and 456 ms.
        this.hours = (int)Math.floor(timeInMilliseconds/(3600d*1000d));
        long remainder = timeInMilliseconds % (3600l*1000l);
        this.minutes = (int)Math.floor(remainder / (60d*1000d));
        remainder = remainder % (60l*1000l);
        this.seconds = (int)Math.floor(remainder / (1000d));
        // The cast applies before %, which loses nothing because remainder is below 60,000 at this
        // point.
        this.milliseconds = (int) remainder % 1000;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMilliSeconds() {
        return milliseconds;
    }

    public long getTimeInMilliseconds(){
        return  this.timeInMilliseconds;
    }

    public long getTimeInGranulPosition(){
        // Sample position at 48000 per second, e.g. 1500 ms gives 72000.
        return ( this.timeInMilliseconds * 48000l ) / 1000l;
    }
}
