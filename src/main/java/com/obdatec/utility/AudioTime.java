package com.obdatec.utility;

/**
 * A handler for audio time.
 * An object of this class represents
 * a time with a certain hours, minutes,
 * seconds, milliseconds resolutions.
 * Only allowed time inputs (hours, minutes, seconds, milliseconds)
 * or corresponding time in milliseconds are accepted.
 */
public class AudioTime {
    /**
     * time from input.
     * is limited to avoid
     * problems when converting from milliseconds
     * to granule position
     */
    public static long MAX_VALUE_MILLISECONDS = 192153584101141l;

    protected int hours;
    protected int minutes;
    protected int seconds;
    protected int milliseconds;
    protected long timeInMilliseconds;


    /**
     * Constructor from hours, minutes,
     * seconds and milliseconds
     *
     * @param h hours
     * @param m minutes
     * @param s seconds
     * @param ms milliseconds
     * @throws IllegalArgumentException if {h<0 , m<0 , s<0,
     * ms<0 } if total milliseconds < 0
     * if total milliseconds cannot be converted to audio
     * granule position, i.e. it must be < {Long.MAX_VALUE/48000}
     */
    public AudioTime(int h, int m, int s, int ms) throws IllegalArgumentException{
        if(h<0  || m<0  || s<0  || ms<0)throw new IllegalArgumentException(h + " " + m + " " + s +  " : not allowed input values: h,m,s must be greater than or equal to 0");
        // Fields keep the values as given and are not normalised, so m = 90 stays 90 minutes
        // rather than becoming 1 h 30 m.
        this.hours = h;
        this.minutes = m;
        this.seconds = s;
        this.milliseconds = ms;
        // Each term is widened to long before multiplying, so a large h cannot overflow int.
        // Example: 1 h 2 m 3 s 4 ms gives 3,600,000 + 120,000 + 3,000 + 4 = 3,723,004 ms.
        this.timeInMilliseconds = ((long)h * 1000*3600) + ((long)m * 1000*60) + ((long)s*1000) + ms;
        // The upper bound keeps timeInMilliseconds * 48000 within a long in
        // getTimeInGranulPosition.
        if(timeInMilliseconds<0||timeInMilliseconds>MAX_VALUE_MILLISECONDS)
            throw new IllegalArgumentException("Inputs: " + h + " " + m + " " + s + ".Time in millisecond: " + timeInMilliseconds + ". Not allowed input values: time too long");
    }

    /**
     * Constructs an AudioTime object by a
     * millisecond input
     *
     * @param millisec time in milliseconds
     * @throws IllegalArgumentException if {millisec < 0}
     * if total milliseconds cannot be converted to audio
     * granule position, i.e. it must be < {Long.MAX_VALUE/48000}
     */
    public AudioTime(long millisec) throws IllegalArgumentException {
        this.timeInMilliseconds = millisec;
        if(millisec>MAX_VALUE_MILLISECONDS)throw new IllegalArgumentException("Time in millisecond: " + timeInMilliseconds + ". Not allowed input values: time too long");
        if(millisec < 0)throw new IllegalArgumentException(millisec + " is not an allowed input values: millisec must be greater than or equal to 0");
        // Splits the total into hours (not capped at 24), minutes 0-59, seconds 0-59 and
        // milliseconds 0-999. Example: 3,723,004 ms gives 1 h, 2 m, 3 s, 4 ms.
        this.hours = (int) Math.floor(millisec / (3600*1000.0));
        this.minutes = (int) Math.floor((millisec % (3600*1000)) / (60*1000.0));
        this.seconds = (int) Math.floor(((millisec % (3600*1000)) % (60*1000)) / 1000.0);
        this.milliseconds = (int) ((millisec % (3600*1000)) % (60*1000)) % 1000;
    }

    public int getHours(){
        return this.hours;
    }

    public int getMinutes() {
        return this.minutes;
    }

    public int getSeconds() {
        return this.seconds;
    }

    public int getMilliSeconds() {
        return this.milliseconds;
    }

    /**
     * returns this time in milliseconds
     *
     * @return this time in milliseconds
     */
    public long getTimeInMilliseconds() {
        return this.timeInMilliseconds;
    }

    /**
     * returns this time
     * in granule position,
     * i.e., a length
     * in samples at 48 kHz
     *
     * @return this time in granule position
     */
    public long getTimeInGranulPosition() {
        // The product cannot overflow, because both constructors reject times above
        // MAX_VALUE_MILLISECONDS, which is about Long.MAX_VALUE / 48000.
        return this.timeInMilliseconds*48000L/1000L;
    }
}
