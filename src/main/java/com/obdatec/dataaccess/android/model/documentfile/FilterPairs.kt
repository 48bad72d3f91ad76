/*
 * Supplies FilterPair subclasses for document-provider queries, each pairing a filter value with a
 * StreamType, naming the DocumentsContract column it targets and deciding through isValueValid
 * which values count.
 */
package com.obdatec.dataaccess.android.model.documentfile

import android.provider.DocumentsContract
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.filter.FilterPair

object FilterPairs {
    class MimeTypeFilterPair(mimeType: String?, val streamType: StreamType):
        FilterPair(mimeType) {
        override val columnName: String
            get() = DocumentsContract.Document.COLUMN_MIME_TYPE
        /**
         * Accepts only values that are non-null and differ from the empty string, so a null or
         * blank-string mime type is rejected.
         */
        override fun isValueValid(value: Any?): Boolean {
            return value != null && "" != value
        }
    }

    class NameFilterPair(name: String?, val streamType: StreamType):
        FilterPair(name) {
        override val columnName: String
            get() = DocumentsContract.Document.COLUMN_DISPLAY_NAME
        override fun isValueValid(value: Any?): Boolean {
            return value != null && "" != value
        }
    }

    class RelativePathFilterPair(relativePath: String?, val streamType: StreamType):
        FilterPair(relativePath) {
        override val columnName: String
            get() = ""
        override fun isValueValid(value: Any?): Boolean {
            return false
        }
    }
}
