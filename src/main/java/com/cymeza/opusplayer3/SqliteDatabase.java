package com.cymeza.opusplayer3;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.util.Collections;

import java.io.IOException;

public final  class SqliteDatabase extends
        GeneratedMessageLite<SqliteDatabase,
                SqliteDatabase.Builder> implements
        SqliteDatabaseOrBuilder {
    private SqliteDatabase() {
        streamTypeList_ = emptyProtobufList();
        fixedRelativePathFilter_ = "";
    }
    private int bitField0_;
    public static final int STREAM_TYPE_LIST_FIELD_NUMBER = 1;
    private Internal.ProtobufList<String> streamTypeList_;
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @return A list containing the streamTypeList.
     */
    @Override
    public java.util.List<String>
    getStreamTypeListList() {
        return streamTypeList_;
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @return The count of streamTypeList.
     */
    @Override
    public int getStreamTypeListCount() {
        return streamTypeList_.size();
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @param index The index of the element to return.
     * @return The streamTypeList at the given index.
     */
    @Override
    public String getStreamTypeList(int index) {
        return streamTypeList_.get(index);
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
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
        Internal.ProtobufList<String> tmp = streamTypeList_;
        if (!tmp.isModifiable()) {
            streamTypeList_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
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
     * <code>repeated string stream_type_list = 1;</code>
     * @param value The streamTypeList to add.
     */
    private void addStreamTypeList(
            String value) {
        value.getClass();
        ensureStreamTypeListIsMutable();
        streamTypeList_.add(value);
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @param values The streamTypeList to add.
     */
    private void addAllStreamTypeList(
            Iterable<String> values) {
        ensureStreamTypeListIsMutable();
        AbstractMessageLite.addAll(
                values, streamTypeList_);
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
     */
    private void clearStreamTypeList() {
        streamTypeList_ = emptyProtobufList();
    }
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @param value The bytes of the streamTypeList to add.
     */
    private void addStreamTypeListBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        ensureStreamTypeListIsMutable();
        streamTypeList_.add(value.toStringUtf8());
    }

    public static final int IS_QUERY_RECURSIVELY_FIELD_NUMBER = 2;
    private boolean isQueryRecursively_;
    /**
     * <code>bool is_query_recursively = 2;</code>
     * @return The isQueryRecursively.
     */
    @Override
    public boolean getIsQueryRecursively() {
        return isQueryRecursively_;
    }
    /**
     * <code>bool is_query_recursively = 2;</code>
     * @param value The isQueryRecursively to set.
     */
    private void setIsQueryRecursively(boolean value) {

        isQueryRecursively_ = value;
    }
    /**
     * <code>bool is_query_recursively = 2;</code>
     */
    private void clearIsQueryRecursively() {

        isQueryRecursively_ = false;
    }

    public static final int ADDRESS_TYPE_FIELD_NUMBER = 3;
    private int addressType_;
    /**
     * <code>AddressType address_type = 3;</code>
     * @return The enum numeric value on the wire for addressType.
     */
    @Override
    public int getAddressTypeValue() {
        return addressType_;
    }
    /**
     * <code>AddressType address_type = 3;</code>
     * @return The addressType.
     */
    @Override
    public AddressType getAddressType() {
        AddressType result = AddressType.forNumber(addressType_);
        return result == null ? AddressType.UNRECOGNIZED : result;
    }
    /**
     * <code>AddressType address_type = 3;</code>
     * @param value The enum numeric value on the wire for addressType to set.
     */
    private void setAddressTypeValue(int value) {
        addressType_ = value;
    }
    /**
     * <code>AddressType address_type = 3;</code>
     * @param value The addressType to set.
     */
    private void setAddressType(AddressType value) {
        addressType_ = value.getNumber();

    }
    /**
     * <code>AddressType address_type = 3;</code>
     */
    private void clearAddressType() {

        addressType_ = 0;
    }

    public static final int FIXED_RELATIVE_PATH_FILTER_FIELD_NUMBER = 4;
    private String fixedRelativePathFilter_;
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @return Whether the fixedRelativePathFilter field is set.
     */
    @Override
    public boolean hasFixedRelativePathFilter() {
        return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @return The fixedRelativePathFilter.
     */
    @Override
    public String getFixedRelativePathFilter() {
        return fixedRelativePathFilter_;
    }
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @return The bytes for fixedRelativePathFilter.
     */
    @Override
    public com.google.protobuf.ByteString
    getFixedRelativePathFilterBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(fixedRelativePathFilter_);
    }
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @param value The fixedRelativePathFilter to set.
     */
    private void setFixedRelativePathFilter(
            String value) {
        value.getClass();
        bitField0_ |= 0x00000001;
        fixedRelativePathFilter_ = value;
    }
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     */
    private void clearFixedRelativePathFilter() {
        bitField0_ = (bitField0_ & ~0x00000001);
        fixedRelativePathFilter_ = getDefaultInstance().getFixedRelativePathFilter();
    }
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @param value The bytes for fixedRelativePathFilter to set.
     */
    private void setFixedRelativePathFilterBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        fixedRelativePathFilter_ = value.toStringUtf8();
        bitField0_ |= 0x00000001;
    }

    public static final int IS_ADDRESS_VALID_AFTER_RENAMED_FIELD_NUMBER = 5;
    private boolean isAddressValidAfterRenamed_;
    /**
     * <code>bool is_address_valid_after_renamed = 5;</code>
     * @return The isAddressValidAfterRenamed.
     */
    @Override
    public boolean getIsAddressValidAfterRenamed() {
        return isAddressValidAfterRenamed_;
    }
    /**
     * <code>bool is_address_valid_after_renamed = 5;</code>
     * @param value The isAddressValidAfterRenamed to set.
     */
    private void setIsAddressValidAfterRenamed(boolean value) {

        isAddressValidAfterRenamed_ = value;
    }
    /**
     * <code>bool is_address_valid_after_renamed = 5;</code>
     */
    private void clearIsAddressValidAfterRenamed() {

        isAddressValidAfterRenamed_ = false;
    }

    public static SqliteDatabase parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static SqliteDatabase parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SqliteDatabase parseFrom(
            com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static SqliteDatabase parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SqliteDatabase parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static SqliteDatabase parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static SqliteDatabase parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static SqliteDatabase parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SqliteDatabase parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static SqliteDatabase parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static SqliteDatabase parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static SqliteDatabase parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(SqliteDatabase prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    SqliteDatabase, Builder> implements
            SqliteDatabaseOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>repeated string stream_type_list = 1;</code>
         * @return A list containing the streamTypeList.
         */
        @Override
        public java.util.List<String>
        getStreamTypeListList() {
            return Collections.unmodifiableList(
                    instance.getStreamTypeListList());
        }
        /**
         * <code>repeated string stream_type_list = 1;</code>
         * @return The count of streamTypeList.
         */
        @Override
        public int getStreamTypeListCount() {
            return instance.getStreamTypeListCount();
        }
        /**
         * <code>repeated string stream_type_list = 1;</code>
         * @param index The index of the element to return.
         * @return The streamTypeList at the given index.
         */
        @Override
        public String getStreamTypeList(int index) {
            return instance.getStreamTypeList(index);
        }
        /**
         * <code>repeated string stream_type_list = 1;</code>
         * @param index The index of the value to return.
         * @return The bytes of the streamTypeList at the given index.
         */
        @Override
        public com.google.protobuf.ByteString
        getStreamTypeListBytes(int index) {
            return instance.getStreamTypeListBytes(index);
        }
        /**
         * <code>repeated string stream_type_list = 1;</code>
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
         * <code>repeated string stream_type_list = 1;</code>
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
         * <code>repeated string stream_type_list = 1;</code>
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
         * <code>repeated string stream_type_list = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearStreamTypeList() {
            copyOnWrite();
            instance.clearStreamTypeList();
            return this;
        }
        /**
         * <code>repeated string stream_type_list = 1;</code>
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
         * <code>bool is_query_recursively = 2;</code>
         * @return The isQueryRecursively.
         */
        @Override
        public boolean getIsQueryRecursively() {
            return instance.getIsQueryRecursively();
        }
        /**
         * <code>bool is_query_recursively = 2;</code>
         * @param value The isQueryRecursively to set.
         * @return This builder for chaining.
         */
        public Builder setIsQueryRecursively(boolean value) {
            copyOnWrite();
            instance.setIsQueryRecursively(value);
            return this;
        }
        /**
         * <code>bool is_query_recursively = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearIsQueryRecursively() {
            copyOnWrite();
            instance.clearIsQueryRecursively();
            return this;
        }

        /**
         * <code>AddressType address_type = 3;</code>
         * @return The enum numeric value on the wire for addressType.
         */
        @Override
        public int getAddressTypeValue() {
            return instance.getAddressTypeValue();
        }
        /**
         * <code>AddressType address_type = 3;</code>
         * @param value The enum numeric value on the wire for addressType to set.
         * @return This builder for chaining.
         */
        public Builder setAddressTypeValue(int value) {
            copyOnWrite();
            instance.setAddressTypeValue(value);
            return this;
        }
        /**
         * <code>AddressType address_type = 3;</code>
         * @return The addressType.
         */
        @Override
        public AddressType getAddressType() {
            return instance.getAddressType();
        }
        /**
         * <code>AddressType address_type = 3;</code>
         * @param value The addressType to set.
         * @return This builder for chaining.
         */
        public Builder setAddressType(AddressType value) {
            copyOnWrite();
            instance.setAddressType(value);
            return this;
        }
        /**
         * <code>AddressType address_type = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearAddressType() {
            copyOnWrite();
            instance.clearAddressType();
            return this;
        }

        /**
         * <code>optional string fixed_relative_path_filter = 4;</code>
         * @return Whether the fixedRelativePathFilter field is set.
         */
        @Override
        public boolean hasFixedRelativePathFilter() {
            return instance.hasFixedRelativePathFilter();
        }
        /**
         * <code>optional string fixed_relative_path_filter = 4;</code>
         * @return The fixedRelativePathFilter.
         */
        @Override
        public String getFixedRelativePathFilter() {
            return instance.getFixedRelativePathFilter();
        }
        /**
         * <code>optional string fixed_relative_path_filter = 4;</code>
         * @return The bytes for fixedRelativePathFilter.
         */
        @Override
        public com.google.protobuf.ByteString
        getFixedRelativePathFilterBytes() {
            return instance.getFixedRelativePathFilterBytes();
        }
        /**
         * <code>optional string fixed_relative_path_filter = 4;</code>
         * @param value The fixedRelativePathFilter to set.
         * @return This builder for chaining.
         */
        public Builder setFixedRelativePathFilter(
                String value) {
            copyOnWrite();
            instance.setFixedRelativePathFilter(value);
            return this;
        }
        /**
         * <code>optional string fixed_relative_path_filter = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearFixedRelativePathFilter() {
            copyOnWrite();
            instance.clearFixedRelativePathFilter();
            return this;
        }
        /**
         * <code>optional string fixed_relative_path_filter = 4;</code>
         * @param value The bytes for fixedRelativePathFilter to set.
         * @return This builder for chaining.
         */
        public Builder setFixedRelativePathFilterBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setFixedRelativePathFilterBytes(value);
            return this;
        }

        /**
         * <code>bool is_address_valid_after_renamed = 5;</code>
         * @return The isAddressValidAfterRenamed.
         */
        @Override
        public boolean getIsAddressValidAfterRenamed() {
            return instance.getIsAddressValidAfterRenamed();
        }
        /**
         * <code>bool is_address_valid_after_renamed = 5;</code>
         * @param value The isAddressValidAfterRenamed to set.
         * @return This builder for chaining.
         */
        public Builder setIsAddressValidAfterRenamed(boolean value) {
            copyOnWrite();
            instance.setIsAddressValidAfterRenamed(value);
            return this;
        }
        /**
         * <code>bool is_address_valid_after_renamed = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearIsAddressValidAfterRenamed() {
            copyOnWrite();
            instance.clearIsAddressValidAfterRenamed();
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new SqliteDatabase();
            }
            case NEW_BUILDER: {
                return new SqliteDatabase.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "bitField0_",
                        "streamTypeList_",
                        "isQueryRecursively_",
                        "addressType_",
                        "fixedRelativePathFilter_",
                        "isAddressValidAfterRenamed_",
                };
                String info =
                        "\u0000\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u021a" +
                                "\u0002\u0007\u0003\f\u0004\u1208\u0000\u0005\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }

            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<SqliteDatabase> parser = PARSER;
                if (parser == null) {
                    synchronized (SqliteDatabase.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<>(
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


    private static final SqliteDatabase DEFAULT_INSTANCE;
    static {
        SqliteDatabase defaultInstance = new SqliteDatabase();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                SqliteDatabase.class, defaultInstance);
    }

    public static SqliteDatabase getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<SqliteDatabase> PARSER;

    public static Parser<SqliteDatabase> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
