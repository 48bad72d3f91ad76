/*
 * Read-only accessors shared by the MediaStore message and its Builder: one string filter and
 * three repeated string lists, each readable as String or UTF-8 ByteString.
 */
package com.cymeza.opusplayer3;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface MediaStoreOrBuilder extends MessageLiteOrBuilder {
    String getFixedDisplayNameFilter();

    ByteString getFixedDisplayNameFilterBytes();

    /**
     * Indexes must lie below the matching count; MediaStore re-encodes the stored String on every
     * Bytes call.
     */
    String getFixedMimeTypeFilterList(int i);

    ByteString getFixedMimeTypeFilterListBytes(int i);

    int getFixedMimeTypeFilterListCount();

    /**
     * The Builder wraps this list as unmodifiable.
     */
    List<String> getFixedMimeTypeFilterListList();

    String getFixedRelativePathFilter(int i);

    ByteString getFixedRelativePathFilterBytes(int i);

    int getFixedRelativePathFilterCount();

    List<String> getFixedRelativePathFilterList();

    String getStreamTypeList(int i);

    ByteString getStreamTypeListBytes(int i);

    int getStreamTypeListCount();

    List<String> getStreamTypeListList();
}
