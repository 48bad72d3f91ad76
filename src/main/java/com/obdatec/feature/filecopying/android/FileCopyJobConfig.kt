/*
 * Carries the settings of one file-copy job so they can cross process or component boundaries as a
 * Parcel. The secondary constructor rebuilds an instance field by field, and it must read in
 * exactly the order that writeToParcel writes, or every later field is misread.
 */
package com.obdatec.feature.filecopying.android

import android.os.Parcel
import android.os.Parcelable

data class FileCopyJobConfig(
    val sources: List<String>,
    val destDir: String,
    val destKind: OutputDirKind,
    val bufferSize: Int? = null,
    val deletePartialOnStop: Boolean = true,
    val filenameTemplate: String? = null
) : Parcelable {
    /**
     * Missing values fall back to defaults when read: an empty source list, an empty destination
     * and FILE_DIRECTORY.
     */
    constructor(parcel: Parcel) : this(
        sources = parcel.createStringArrayList() ?: arrayListOf(),
        destDir = parcel.readString() ?: "",
        destKind = parcel.readString()?.let {
            // An unknown enum name yields null here instead of throwing, so the kind falls back to
            // FILE_DIRECTORY.
            kotlin.runCatching { OutputDirKind.valueOf(it) }.getOrNull()
        } ?: OutputDirKind.FILE_DIRECTORY,
        bufferSize = parcel.readValue(Int::class.java.classLoader) as? Int,
        deletePartialOnStop = parcel.readByte() != 0.toByte(),
        filenameTemplate = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(sources)
        parcel.writeString(destDir)
        parcel.writeString(destKind.name)
        parcel.writeValue(bufferSize)
        // The flag is stored as one byte, and any nonzero byte reads back as true.
        parcel.writeByte((if (deletePartialOnStop) 1 else 0).toByte())
        parcel.writeString(filenameTemplate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FileCopyJobConfig> {
        override fun createFromParcel(parcel: Parcel): FileCopyJobConfig {
            return FileCopyJobConfig(parcel)
        }

        override fun newArray(size: Int): Array<FileCopyJobConfig?> {
            return arrayOfNulls(size)
        }
    }
}
