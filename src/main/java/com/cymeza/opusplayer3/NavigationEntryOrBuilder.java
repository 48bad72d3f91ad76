package com.cymeza.opusplayer3;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only accessors for one navigation entry; hasNavData and hasListSource report whether each
 * field was set, which the matching getters alone do not tell.
 */
public interface NavigationEntryOrBuilder extends
        // @@protoc_insertion_point(interface_extends:NavigationEntry)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * Data to display on the navigation bar item.
     * </pre>
     */
    boolean hasNavData();
    /**
     * <pre>
     * Data to display on the navigation bar item.
     * </pre>
     */
    NavigationBarItemData getNavData();

    /**
     * <pre>
     * List source for the navigation bar item.
     * </pre>
     */
    boolean hasListSource();
    /**
     * <pre>
     * List source for the navigation bar item.
     * </pre>
     */
    ListSource getListSource();
}
