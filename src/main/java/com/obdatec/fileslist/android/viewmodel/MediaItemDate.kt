/*
 * Turns an epoch-millisecond timestamp into year-month and day strings, and its companion parses
 * year-month strings back into month and year numbers using the same pattern.
 */
package com.obdatec.fileslist.android.viewmodel

import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class MediaItemDate(private val dateInMilliseconds: Long) {

    companion object {
        val YEAR_MONTH_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM")
        val DAY_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("dd")

        /**
         * Throws DateTimeParseException unless the input matches yyyy-MM, including a two-digit
         * month.
         */
        @Throws(DateTimeParseException::class)
        fun getMonthIntFromYearMonthString(string: String): Int = YearMonth.parse(string, YEAR_MONTH_FORMATTER).monthValue

        @Throws(DateTimeParseException::class)
        fun getYearIntFromYearMonthString(string: String): Int = YearMonth.parse(string, YEAR_MONTH_FORMATTER).year
    }

    /**
     * Uses the device's default zone, so epoch 0 yields 1970-01 under UTC but 1969-12 in zones
     * west of UTC.
     */
    private var date: LocalDate = Instant.ofEpochMilli(dateInMilliseconds).atZone(ZoneId.systemDefault()).toLocalDate()
    val yearMonthString: String = date.format(YEAR_MONTH_FORMATTER)
    val dayString: String = date.format(DAY_FORMATTER)
}
