/*
 * Defines three filter pairs, each tying a filter value to the MediaStore column that fits a
 * stream type. Callers can then filter on display name, MIME type or relative path without
 * resolving column names themselves.
 */
package com.obdatec.dataaccess.android.model.mediastore

import android.os.Build

import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair

internal object FilterPairs {
    class NameFilterPair(name: String?, val streamType: StreamType) : FilterPair(name) {
        override val columnName: String = DISPLAY_NAME(streamType)
        /**
         * Null and empty values are rejected, and the same rule holds in all three pairs.
         */
        override fun isValueValid(value: Any?) = value != null && "" != value
    }

    class MimeTypeFilterPair(mimeType: String?, val streamType: StreamType) : FilterPair(mimeType) {
        override val columnName: String = MIME_TYPE(streamType)
        override fun isValueValid(value: Any?) = value != null && "" != value
    }

    class RelativePathFilterPair(relativePath: String?, val streamType: StreamType) : FilterPair(relativePath) {
        /**
         * Below Android Q the literal column name relative_path is used instead of the
         * per-stream-type lookup.
         */
        override val columnName: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RELATIVE_PATH(streamType)
        } else {
            "relative_path"
        }

        override fun isValueValid(value: Any?) = value != null && "" != value
    }
}
