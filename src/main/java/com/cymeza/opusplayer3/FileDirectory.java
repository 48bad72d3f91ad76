package com.cymeza.opusplayer3;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Collections;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Protobuf type {@code FileDirectory}
 */
public final class FileDirectory extends
        GeneratedMessageLite<FileDirectory,
                FileDirectory.Builder> implements
        // @@protoc_insertion_point(message_implements:FileDirectory)
        FileDirectoryOrBuilder {
    private FileDirectory() {
        directoryFilePath_ = "";
        streamTypeList_ = emptyProtobufList();
        excludedPaths_ = emptyProtobufList();
    }
    public static final int DIRECTORY_FILE_PATH_FIELD_NUMBER = 1;
    private String directoryFilePath_;
    /**
     * <code>string directory_file_path = 1;</code>
     * @return The directoryFilePath.
     */
    @Override
    public String getDirectoryFilePath() {
        return directoryFilePath_;
    }
    /**
     * <code>string directory_file_path = 1;</code>
     * @return The bytes for directoryFilePath.
     */
    @Override
    public com.google.protobuf.ByteString
    getDirectoryFilePathBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(directoryFilePath_);
    }
    /**
     * <code>string directory_file_path = 1;</code>
     * @param value The directoryFilePath to set.
     */
    private void setDirectoryFilePath(
            String value) {
        value.getClass();

        directoryFilePath_ = value;
    }
    /**
     * <code>string directory_file_path = 1;</code>
     */
    private void clearDirectoryFilePath() {

        directoryFilePath_ = getDefaultInstance().getDirectoryFilePath();
    }
    /**
     * <code>string directory_file_path = 1;</code>
     * @param value The bytes for directoryFilePath to set.
     */
    private void setDirectoryFilePathBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        directoryFilePath_ = value.toStringUtf8();

    }

    public static final int STREAM_TYPE_LIST_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.ProtobufList<String> streamTypeList_;
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @return A list containing the streamTypeList.
     */
    @Override
    public List<String>
    getStreamTypeListList() {
        return streamTypeList_;
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @return The count of streamTypeList.
     */
    @Override
    public int getStreamTypeListCount() {
        return streamTypeList_.size();
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param index The index of the element to return.
     * @return The streamTypeList at the given index.
     */
    @Override
    public String getStreamTypeList(int index) {
        return streamTypeList_.get(index);
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param index The index of the value to return.
     * @return The bytes of the streamTypeList at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
    getStreamTypeListBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                streamTypeList_.get(index));
    }
    private void ensureStreamTypeListIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp =
                streamTypeList_;
        if (!tmp.isModifiable()) {
            streamTypeList_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param index The index to set the value at.
     * @param value The streamTypeList to set.
     */
    private void setStreamTypeList(
            int index, String value) {
        value.getClass();
        ensureStreamTypeListIsMutable();
        streamTypeList_.set(index, value);
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param value The streamTypeList to add.
     */
    private void addStreamTypeList(
            String value) {
        value.getClass();
        ensureStreamTypeListIsMutable();
        streamTypeList_.add(value);
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param values The streamTypeList to add.
     */
    private void addAllStreamTypeList(
            Iterable<String> values) {
        ensureStreamTypeListIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, streamTypeList_);
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     */
    private void clearStreamTypeList() {
        streamTypeList_ = emptyProtobufList();
    }
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param value The bytes of the streamTypeList to add.
     */
    private void addStreamTypeListBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        ensureStreamTypeListIsMutable();
        streamTypeList_.add(value.toStringUtf8());
    }

    public static final int GET_RECURSIVELY_FIELD_NUMBER = 3;
    private boolean getRecursively_;
    /**
     * <code>bool get_recursively = 3;</code>
     * @return The getRecursively.
     */
    @Override
    public boolean getGetRecursively() {
        return getRecursively_;
    }
    /**
     * <code>bool get_recursively = 3;</code>
     * @param value The getRecursively to set.
     */
    private void setGetRecursively(boolean value) {

        getRecursively_ = value;
    }
    /**
     * <code>bool get_recursively = 3;</code>
     */
    private void clearGetRecursively() {

        getRecursively_ = false;
    }

    public static final int EXCLUDED_PATHS_FIELD_NUMBER = 4;
    private com.google.protobuf.Internal.ProtobufList<String> excludedPaths_;
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @return A list containing the excludedPaths.
     */
    @Override
    public List<String>
    getExcludedPathsList() {
        return excludedPaths_;
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @return The count of excludedPaths.
     */
    @Override
    public int getExcludedPathsCount() {
        return excludedPaths_.size();
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param index The index of the element to return.
     * @return The excludedPaths at the given index.
     */
    @Override
    public String getExcludedPaths(int index) {
        return excludedPaths_.get(index);
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param index The index of the value to return.
     * @return The bytes of the excludedPaths at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
    getExcludedPathsBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
                excludedPaths_.get(index));
    }
    private void ensureExcludedPathsIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp =
                excludedPaths_;
        if (!tmp.isModifiable()) {
            excludedPaths_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param index The index to set the value at.
     * @param value The excludedPaths to set.
     */
    private void setExcludedPaths(
            int index, String value) {
        value.getClass();
        ensureExcludedPathsIsMutable();
        excludedPaths_.set(index, value);
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param value The excludedPaths to add.
     */
    private void addExcludedPaths(
            String value) {
        value.getClass();
        ensureExcludedPathsIsMutable();
        excludedPaths_.add(value);
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param values The excludedPaths to add.
     */
    private void addAllExcludedPaths(
            Iterable<String> values) {
        ensureExcludedPathsIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, excludedPaths_);
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     */
    private void clearExcludedPaths() {
        excludedPaths_ = emptyProtobufList();
    }
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param value The bytes of the excludedPaths to add.
     */
    private void addExcludedPathsBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        ensureExcludedPathsIsMutable();
        excludedPaths_.add(value.toStringUtf8());
    }

    public static FileDirectory parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static FileDirectory parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileDirectory parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static FileDirectory parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileDirectory parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static FileDirectory parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FileDirectory parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static FileDirectory parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FileDirectory parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FileDirectory parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FileDirectory parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static FileDirectory parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FileDirectory prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code FileDirectory}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    FileDirectory, Builder> implements
            // @@protoc_insertion_point(builder_implements:FileDirectory)
            FileDirectoryOrBuilder {
        // Construct using com.cymeza.opusplayer3.FileDirectory.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string directory_file_path = 1;</code>
         * @return The directoryFilePath.
         */
        @Override
        public String getDirectoryFilePath() {
            return instance.getDirectoryFilePath();
        }
        /**
         * <code>string directory_file_path = 1;</code>
         * @return The bytes for directoryFilePath.
         */
        @Override
        public com.google.protobuf.ByteString
        getDirectoryFilePathBytes() {
            return instance.getDirectoryFilePathBytes();
        }
        /**
         * <code>string directory_file_path = 1;</code>
         * @param value The directoryFilePath to set.
         * @return This builder for chaining.
         */
        public Builder setDirectoryFilePath(
                String value) {
            copyOnWrite();
            instance.setDirectoryFilePath(value);
            return this;
        }
        /**
         * <code>string directory_file_path = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearDirectoryFilePath() {
            copyOnWrite();
            instance.clearDirectoryFilePath();
            return this;
        }
        /**
         * <code>string directory_file_path = 1;</code>
         * @param value The bytes for directoryFilePath to set.
         * @return This builder for chaining.
         */
        public Builder setDirectoryFilePathBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDirectoryFilePathBytes(value);
            return this;
        }

        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @return A list containing the streamTypeList.
         */
        @Override
        public List<String>
        getStreamTypeListList() {
            return Collections.unmodifiableList(
                    instance.getStreamTypeListList());
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @return The count of streamTypeList.
         */
        @Override
        public int getStreamTypeListCount() {
            return instance.getStreamTypeListCount();
        }/**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @param index The index of the element to return.
         * @return The streamTypeList at the given index.
         */
        @Override
        public String getStreamTypeList(int index) {
            return instance.getStreamTypeList(index);
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @param index The index of the value to return.
         * @return The bytes of the streamTypeList at the given index.
         */
        @Override
        public com.google.protobuf.ByteString
        getStreamTypeListBytes(int index) {
            return instance.getStreamTypeListBytes(index);
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @param index The index to set the value at.
         * @param value The streamTypeList to set.
         * @return This builder for chaining.
         */
        public Builder setStreamTypeList(
                int index, String value) {
            copyOnWrite();
            instance.setStreamTypeList(index, value);
            return this;
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @param value The streamTypeList to add.
         * @return This builder for chaining.
         */
        public Builder addStreamTypeList(
                String value) {
            copyOnWrite();
            instance.addStreamTypeList(value);
            return this;
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @param values The streamTypeList to add.
         * @return This builder for chaining.
         */
        public Builder addAllStreamTypeList(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllStreamTypeList(values);
            return this;
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearStreamTypeList() {
            copyOnWrite();
            instance.clearStreamTypeList();
            return this;
        }
        /**
         * <pre>
         * List of stream types to include.
         * </pre>
         *
         * <code>repeated string stream_type_list = 2;</code>
         * @param value The bytes of the streamTypeList to add.
         * @return This builder for chaining.
         */
        public Builder addStreamTypeListBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.addStreamTypeListBytes(value);
            return this;
        }

        /**
         * <code>bool get_recursively = 3;</code>
         * @return The getRecursively.
         */
        @Override
        public boolean getGetRecursively() {
            return instance.getGetRecursively();
        }
        /**
         * <code>bool get_recursively = 3;</code>
         * @param value The getRecursively to set.
         * @return This builder for chaining.
         */
        public Builder setGetRecursively(boolean value) {
            copyOnWrite();
            instance.setGetRecursively(value);
            return this;
        }
        /**
         * <code>bool get_recursively = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearGetRecursively() {
            copyOnWrite();
            instance.clearGetRecursively();
            return this;
        }

        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @return A list containing the excludedPaths.
         */
        @Override
        public List<String>
        getExcludedPathsList() {
            return Collections.unmodifiableList(
                    instance.getExcludedPathsList());
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @return The count of excludedPaths.
         */
        @Override
        public int getExcludedPathsCount() {
            return instance.getExcludedPathsCount();
        }/**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @param index The index of the element to return.
         * @return The excludedPaths at the given index.
         */
        @Override
        public String getExcludedPaths(int index) {
            return instance.getExcludedPaths(index);
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @param index The index of the value to return.
         * @return The bytes of the excludedPaths at the given index.
         */
        @Override
        public com.google.protobuf.ByteString
        getExcludedPathsBytes(int index) {
            return instance.getExcludedPathsBytes(index);
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @param index The index to set the value at.
         * @param value The excludedPaths to set.
         * @return This builder for chaining.
         */
        public Builder setExcludedPaths(
                int index, String value) {
            copyOnWrite();
            instance.setExcludedPaths(index, value);
            return this;
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @param value The excludedPaths to add.
         * @return This builder for chaining.
         */
        public Builder addExcludedPaths(
                String value) {
            copyOnWrite();
            instance.addExcludedPaths(value);
            return this;
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @param values The excludedPaths to add.
         * @return This builder for chaining.
         */
        public Builder addAllExcludedPaths(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllExcludedPaths(values);
            return this;
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearExcludedPaths() {
            copyOnWrite();
            instance.clearExcludedPaths();
            return this;
        }
        /**
         * <pre>
         * List of paths to exclude.
         * </pre>
         *
         * <code>repeated string excluded_paths = 4;</code>
         * @param value The bytes of the excludedPaths to add.
         * @return This builder for chaining.
         */
        public Builder addExcludedPathsBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.addExcludedPathsBytes(value);
            return this;
        }

        // @@protoc_insertion_point(builder_scope:FileDirectory)
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new FileDirectory();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "directoryFilePath_",
                        "streamTypeList_",
                        "getRecursively_",
                        "excludedPaths_",
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0002\u0000\u0001\u0208\u0002\u021a\u0003\u0007\u0004" +
                                "\u021a";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<FileDirectory> parser = PARSER;
                if (parser == null) {
                    synchronized (FileDirectory.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<FileDirectory>(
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


    // @@protoc_insertion_point(class_scope:FileDirectory)
    private static final FileDirectory DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new FileDirectory();
        GeneratedMessageLite.registerDefaultInstance(
                FileDirectory.class, DEFAULT_INSTANCE);
    }

    public static FileDirectory getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FileDirectory> PARSER;

    public static com.google.protobuf.Parser<FileDirectory> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
