package com.cymeza.opusplayer3;

/**
 * Read-only accessors shared by SqliteDatabase and its Builder, so code can read either one.
 * fixed_relative_path_filter defaults to "", so only hasFixedRelativePathFilter() tells unset from
 * set-to-empty. getAddressType() returns UNRECOGNIZED for a number with no AddressType constant,
 * while getAddressTypeValue() keeps the raw number. The Bytes getters return fresh UTF-8 encodings
 * of the strings.
 */
public interface SqliteDatabaseOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @return A list containing the streamTypeList.
     */
    java.util.List<String>
    getStreamTypeListList();
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @return The count of streamTypeList.
     */
    int getStreamTypeListCount();
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @param index The index of the element to return.
     * @return The streamTypeList at the given index.
     */
    String getStreamTypeList(int index);
    /**
     * <code>repeated string stream_type_list = 1;</code>
     * @param index The index of the value to return.
     * @return The bytes of the streamTypeList at the given index.
     */
    com.google.protobuf.ByteString
    getStreamTypeListBytes(int index);

    /**
     * <code>bool is_query_recursively = 2;</code>
     * @return The isQueryRecursively.
     */
    boolean getIsQueryRecursively();

    /**
     * <code>AddressType address_type = 3;</code>
     * @return The enum numeric value on the wire for addressType.
     */
    int getAddressTypeValue();
    /**
     * <code>AddressType address_type = 3;</code>
     * @return The addressType.
     */
    AddressType getAddressType();

    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @return Whether the fixedRelativePathFilter field is set.
     */
    boolean hasFixedRelativePathFilter();
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @return The fixedRelativePathFilter.
     */
    String getFixedRelativePathFilter();
    /**
     * <code>optional string fixed_relative_path_filter = 4;</code>
     * @return The bytes for fixedRelativePathFilter.
     */
    com.google.protobuf.ByteString
    getFixedRelativePathFilterBytes();

    /**
     * <code>bool is_address_valid_after_renamed = 5;</code>
     * @return The isAddressValidAfterRenamed.
     */
    boolean getIsAddressValidAfterRenamed();
}
