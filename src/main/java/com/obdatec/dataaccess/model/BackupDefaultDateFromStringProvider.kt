/*
 * Finds the first eight-digit run in a string, reads it as year, month and day, and returns that
 * day's midnight UTC in epoch milliseconds, or null when nothing matches or the date is invalid.
 * chooseDate keeps the given date and uses the parsed one only when the given date is null or
 * zero.
 */
package com.obdatec.dataaccess.model

import java.util.Calendar
import java.util.TimeZone

/**
 * A default implementation of the date from string provider. This method decode a date from a name that has this format:
 *
 * YYYYMMDD
 */
class BackupDefaultDateFromStringProvider : DateFromStringProvider {
    override fun getDate(string: String): Long? {


        val re = Regex("(\\d{4})(\\d{2})(\\d{2})")
        // find takes only the earliest match, so "120230415" yields year 1202 and then null, not
        // 2023-04-15.
        val (year, month, day) = re.find(string)?.destructured ?: return null
        val yearInt = year.toIntOrNull() ?: return null
        val monthInt = month.toIntOrNull() ?: return null
        val dayInt = day.toIntOrNull() ?: return null

        val thisYear = Calendar.getInstance().get(Calendar.YEAR)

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
                // Calendar is lenient, so 20230231 rolls over to March 3; reading the fields back
                // catches the mismatch and rejects it.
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
        return date.takeIf { it != 0L } ?: dateFromString
    }
}
