/*
 * Read-only accessors shared by the DocumentFileFolder message and its Builder; the Builder
 * answers each call by forwarding to the message it wraps.
 */
package com.cymeza.opusplayer3;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DocumentFileFolderOrBuilder extends
        MessageLiteOrBuilder {

    String getFolderUri();

    ByteString getFolderUriBytes();

    boolean getIsQueryRecursively();

    String getFixedDisplayNameFilter();

    ByteString getFixedDisplayNameFilterBytes();

    /**
     * The Builder wraps this in an unmodifiable list; change entries through its add and set
     * methods.
     */
    List<String> getFixedMimeTypeFilterListList();

    int getFixedMimeTypeFilterListCount();

    String getFixedMimeTypeFilterList(int index);

    ByteString getFixedMimeTypeFilterListBytes(int index);

    String getFixedRelativePathFilter();

    ByteString getFixedRelativePathFilterBytes();
}
