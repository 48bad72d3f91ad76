/*
 * Media kind given to item queries, filter builders and OutputStreamProvider.
 */
package com.obdatec.dataaccess.model

@Suppress("unused")
enum class StreamType {
    IMAGE,
    AUDIO,
    VIDEO,
    UNDEFINED
}
