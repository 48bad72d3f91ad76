/*
 * Parses the first eight-digit run in a string as a midnight UTC date in epoch milliseconds,
 * returning null when there is none or it is invalid. chooseDate prefers that parsed date over the
 * given one.
 */
package com.obdatec.dataaccess.model

import java.util.Calendar
import java.util.TimeZone

/**
 * A default implementation of the date from string provider. This method decode a date from a name that has this format:
 *
 * YYYYMMDD
 */
class DefaultDateFromStringProvider : DateFromStringProvider {
    override fun getDate(string: String): Long? {


        val re = Regex("(\\d{4})(\\d{2})(\\d{2})")
        val (year, month, day) = re.find(string)?.destructured ?: return null
        val yearInt = year.toIntOrNull() ?: return null
        val monthInt = month.toIntOrNull() ?: return null
        val dayInt = day.toIntOrNull() ?: return null

        val thisYear = Calendar.getInstance().get(Calendar.YEAR)

        // Accepts years from 1998 through ten past the current local year; any day up to 31 passes
        // here for every month and is checked below.
        if (yearInt in 1998..thisYear + 10 && monthInt in 1..12 && dayInt in 1..31) {
            return try {
                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                calendar.set(Calendar.YEAR, yearInt)
                calendar.set(Calendar.MONTH, monthInt - 1)
                calendar.set(Calendar.DAY_OF_MONTH, dayInt)
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                // Reading the fields back catches lenient rollover, for example day 31 in April
                // becoming May 1.
                if (calendar.get(Calendar.YEAR) == yearInt && calendar.get(Calendar.MONTH) == monthInt - 1 && calendar.get(
                        Calendar.DAY_OF_MONTH
                    ) == dayInt
                ) {
                    return calendar.timeInMillis
                }
                return null
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    override fun chooseDate(date: Long?, dateFromString: Long?): Long? {
        // The given date is used only when parsing failed, and is returned even if it is zero.
        return dateFromString ?: date
    }
}
