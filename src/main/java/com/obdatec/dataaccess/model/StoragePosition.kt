/*
 * Storage location choice passed to each OutputStreamProvider accessor.
 */
package com.obdatec.dataaccess.model

enum class StoragePosition {
    PUBLIC,
    PRIVATE,
    PUBLIC_NO_MEDIA
}
