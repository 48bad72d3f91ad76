/*
 * Reads and writes CategoryFilterPrefs for Jetpack DataStore as protobuf, supplies a MODE_ALL
 * default, and reports unparseable bytes as corruption.
 */
package com.cymeza.opusplayer3.protodatastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.cymeza.opusplayer3.CategoryFilterPrefs
import java.io.InputStream
import java.io.OutputStream

object CategoryFilterPrefsSerializer : Serializer<CategoryFilterPrefs> {

    /**
     * DataStore uses this default when no stored data exists yet.
     */
    override val defaultValue: CategoryFilterPrefs = CategoryFilterPrefs.newBuilder()
        .setMode(CategoryFilterPrefs.Mode.MODE_ALL)
        .build()

    override suspend fun readFrom(input: InputStream): CategoryFilterPrefs {
        try {
            return CategoryFilterPrefs.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Wrapping the parse error as CorruptionException lets DataStore's corruption handling
            // take over, if one is configured.
            throw CorruptionException("Cannot read CategoryFilterPrefs proto.", exception)
        }
    }

    /**
     * Writes the same protobuf format that readFrom parses.
     */
    override suspend fun writeTo(t: CategoryFilterPrefs, output: OutputStream) = t.writeTo(output)
}
