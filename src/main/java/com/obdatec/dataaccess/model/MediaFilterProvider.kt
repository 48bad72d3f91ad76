/*
 * Builds a MediaFilter for a stream type from a filter word and a FilterType, with one method for
 * each MediaData field: display name, MIME type and relative path.
 */
package com.obdatec.dataaccess.model

import com.obdatec.dataaccess.model.filter.MediaFilter

interface MediaFilterProvider {
    fun getFilterByDisplayedName(streamType: StreamType, filterWord: String, filterType: FilterType): MediaFilter
    fun getFilterByMimeType(streamType: StreamType, filterWord: String, filterType: FilterType): MediaFilter
    fun getFilterByRelativePath(streamType: StreamType, filterWord: String, filterType: FilterType): MediaFilter
}
