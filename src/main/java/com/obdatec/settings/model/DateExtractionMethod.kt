/*
 * Enumerates the two date sources, FROM_NAME and FROM_FILE_DATE, selectable as a setting.
 */
package com.obdatec.settings.model

enum class DateExtractionMethod {
    FROM_NAME, FROM_FILE_DATE
}
