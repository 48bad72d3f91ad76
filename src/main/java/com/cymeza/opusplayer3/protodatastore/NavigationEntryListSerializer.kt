/*
 * Tells Jetpack DataStore how to read and write the stored NavigationEntryList as protobuf bytes.
 * When nothing has been stored yet, DataStore uses the message's default instance.
 */
package com.cymeza.opusplayer3.protodatastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.cymeza.opusplayer3.NavigationEntryList
import java.io.InputStream
import java.io.OutputStream

object NavigationEntryListSerializer : Serializer<NavigationEntryList> {
    override val defaultValue: NavigationEntryList = NavigationEntryList.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): NavigationEntryList {
        try {
            return NavigationEntryList.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // The parse error is wrapped as CorruptionException so that DataStore treats
            // unparsable bytes as corrupt data rather than as an ordinary IO failure.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(
        t: NavigationEntryList,
        output: OutputStream) {
        t.writeTo(output)
    }
}
