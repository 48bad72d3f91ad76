package com.cymeza.opusplayer3;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.Collections;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class NavigationEntryList extends
    GeneratedMessageLite<
            NavigationEntryList, NavigationEntryList.Builder> implements
    // @@protoc_insertion_point(message_implements:NavigationEntryList)
        NavigationEntryListOrBuilder {
    private NavigationEntryList() {
        entries_ = emptyProtobufList();
    }
    public static final int ENTRIES_FIELD_NUMBER = 1;
    private Internal.ProtobufList<NavigationEntry> entries_;
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    public List<NavigationEntry> getEntriesList() {
        return entries_;
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    public List<? extends NavigationEntryOrBuilder>
    getEntriesOrBuilderList() {
        return entries_;
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    public int getEntriesCount() {
        return entries_.size();
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    public NavigationEntry getEntries(int index) {
        return entries_.get(index);
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    public NavigationEntryOrBuilder getEntriesOrBuilder(
            int index) {
        return entries_.get(index);
    }
    private void ensureEntriesIsMutable() {
        Internal.ProtobufList<NavigationEntry> tmp = entries_;
        if (!tmp.isModifiable()) {
            entries_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    private void setEntries(
            int index, NavigationEntry value) {
        value.getClass();
        ensureEntriesIsMutable();
        entries_.set(index, value);
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    private void addEntries(NavigationEntry value) {
        value.getClass();
        ensureEntriesIsMutable();
        entries_.add(value);
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    private void addEntries(
            int index, NavigationEntry value) {
        value.getClass();
        ensureEntriesIsMutable();
        entries_.add(index, value);
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    private void addAllEntries(
            Iterable<? extends NavigationEntry> values) {
        ensureEntriesIsMutable();
        AbstractMessageLite.addAll(
                values, entries_);
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    private void clearEntries() {
        entries_ = emptyProtobufList();
    }
    /**
     * <pre>
     * Entries list.
     * </pre>
     *
     * <code>repeated .NavigationEntry entries = 1;</code>
     */
    private void removeEntries(int index) {
        ensureEntriesIsMutable();
        entries_.remove(index);
    }
    public static NavigationEntryList parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static NavigationEntryList parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NavigationEntryList parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static NavigationEntryList parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NavigationEntryList parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static NavigationEntryList parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NavigationEntryList parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static NavigationEntryList parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NavigationEntryList parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NavigationEntryList parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NavigationEntryList parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static NavigationEntryList parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(NavigationEntryList prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * Message containing navigation entries, each with its
     * navigation bar item data and associated list source.
     * </pre>
     *
     * Protobuf type {@code NavigationEntryList}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    NavigationEntryList, Builder>
            implements
            // @@protoc_insertion_point(builder_implements:NavigationEntryList)
            NavigationEntryListOrBuilder {
        // Construct using NavigationEntryList.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        @Override
        public List<NavigationEntry> getEntriesList() {
            return Collections.unmodifiableList(
                    instance.getEntriesList());
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        @Override
        public int getEntriesCount() {
            return instance.getEntriesCount();
        }/**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        @Override
        public NavigationEntry getEntries(int index) {
            return instance.getEntries(index);
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder setEntries(
                int index, NavigationEntry value) {
            copyOnWrite();
            instance.setEntries(index, value);
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder setEntries(
                int index, NavigationEntry.Builder builderForValue) {
            copyOnWrite();
            instance.setEntries(index, builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder addEntries(NavigationEntry value) {
            copyOnWrite();
            instance.addEntries(value);
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder addEntries(
                int index, NavigationEntry value) {
            copyOnWrite();
            instance.addEntries(index, value);
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder addEntries(
                NavigationEntry.Builder builderForValue) {
            copyOnWrite();
            instance.addEntries(builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder addEntries(
                int index, NavigationEntry.Builder builderForValue) {
            copyOnWrite();
            instance.addEntries(index, builderForValue.build());
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder addAllEntries(
                Iterable<? extends NavigationEntry> values) {
            copyOnWrite();
            instance.addAllEntries(values);
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder clearEntries() {
            copyOnWrite();
            instance.clearEntries();
            return this;
        }
        /**
         * <pre>
         * Entries list.
         * </pre>
         *
         * <code>repeated .NavigationEntry entries = 1;</code>
         */
        public Builder removeEntries(int index) {
            copyOnWrite();
            instance.removeEntries(index);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:NavigationEntryList)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new NavigationEntryList();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "entries_",
                        NavigationEntry.class,
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<NavigationEntryList> parser = PARSER;
                if (parser == null) {
                    synchronized (NavigationEntryList.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<NavigationEntryList>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }



    // @@protoc_insertion_point(class_scope:NavigationEntryList)
    private static final NavigationEntryList DEFAULT_INSTANCE;
    static {
        NavigationEntryList defaultInstance = new NavigationEntryList();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                NavigationEntryList.class, defaultInstance);
    }

    public static NavigationEntryList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<NavigationEntryList> PARSER;

    public static Parser<NavigationEntryList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
