package com.obdatec.dataaccess.model

/**
 * An interface to provide a date from a String (the name of the file for example)
 */
interface DateFromStringProvider {
    /**
     * Get a date from a string (the name of the file of example)
     */
    fun getDate(string: String): Long?

    /**
     * Choose between two dates.
     */
    fun chooseDate(date: Long?, dateFromString: Long?): Long?
}
