package com.obdatec.utility

/**
 * A time formatter class for presenting times in a standardised way.
 *
 * @property timeInMillisec the time that the formatter needs to present in milliseconds.
 */
class TimeFormatter(private val timeInMillisec: Long) {

    // The different types of time that are presentable by the formatter.
    /** Returns current centi seconds as a `String` (00-99). */
    val centiSeconds: String
        get() = getStringWithZeroPadding(AudioTime(timeInMillisec).milliSeconds / 10, 2)

    /** Returns current seconds as a `String` (00-59). */
    val seconds: String
        get() = getStringWithZeroPadding(AudioTime(timeInMillisec).seconds, 2)

    /** Returns current minutes as a `String` (00+). */
    val minutes: String
        get() = getStringWithZeroPadding(AudioTime(timeInMillisec).minutes, 2)


    // Private functions.
    /**
     * Returns [number] padded with leading zeros to at least [pad] number of digits.
     *
     * @param number the number that needs to be padded.
     * @param pad the minimum number of digits that [number] should have.
     */
    private fun getStringWithZeroPadding(number: Int, pad: Int): String {
        var numberAsString = number.toString()

        // Adding leading zeros.
        if (numberAsString.length < pad) {
            // The range end is fixed before the loop starts, so prepending zeros does not shorten
            // it. For example, 7 with pad 2 gives "07", and 123 with pad 2 stays "123".
            for (i in 0 until pad - numberAsString.length) {
                numberAsString = "0$numberAsString"
            }
        }

        return numberAsString
    }
}
