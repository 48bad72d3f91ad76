/*
 * Kinds of item address, used to pick the deleter that handles an item.
 */
package com.obdatec.fileslist.android.model

enum class AddressType {
    MEDIA_STORE_URI,
    DOCUMENT_FILE_URI,
    FILE_PATH
}
