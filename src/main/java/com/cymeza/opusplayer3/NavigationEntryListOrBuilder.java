package com.cymeza.opusplayer3;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only accessors shared by NavigationEntryList and its Builder, so entries can be read from
 * either; getEntries needs an index from zero to below getEntriesCount.
 */
public interface NavigationEntryListOrBuilder extends
        // @@protoc_insertion_point(interface_extends:NavigationEntryList)
        MessageLiteOrBuilder {

    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    List<NavigationEntry> getEntriesList();
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    NavigationEntry getEntries(int index);
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    int getEntriesCount();
}
