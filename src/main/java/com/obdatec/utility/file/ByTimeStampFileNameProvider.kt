/*
 * Builds a file name from the fixed prefix, the current local time formatted with the default
 * locale, and the fixed suffix, and either returns it or passes it to the callback straight away.
 */
package com.obdatec.utility.file

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ByTimeStampFileNameProvider(
    val prefix: String,
    val suffix: String
) : FileNameProvider {

    override val provideAsynchronously: Boolean = false

    override fun getFileName(onFileNameProvided: (String) -> Unit) {
        onFileNameProvided(getFileName())
    }

    override fun getFileName(): String {
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val currentDate = Date(System.currentTimeMillis())
        val dateTime = dateFormat.format(currentDate)

        // Names made within the same second come out identical.
        return "$prefix$dateTime$suffix"
    }
}
