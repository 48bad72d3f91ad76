/*
 * Names the three kinds of source a file list can be built from.
 */
package com.obdatec.fileslist.android.viewmodel

enum class ListSourceType {
    RECORDINGS,
    IMAGES,
    SOUNDS
}
