package com.cymeza.opusplayer3;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by FileDirectory and its Builder, so code that only reads can take either.
 * Unset fields read as an empty string, false or an empty list, never null. The Builder's list
 * getters return an unmodifiable wrapper, while the message returns its field list directly. Each
 * *Bytes getter builds a fresh UTF-8 copy on every call. Indexed getters throw
 * IndexOutOfBoundsException for an index outside 0 to count minus one.
 */
public interface FileDirectoryOrBuilder extends
        // @@protoc_insertion_point(interface_extends:FileDirectory)
        MessageLiteOrBuilder {

    /**
     * <code>string directory_file_path = 1;</code>
     * @return The directoryFilePath.
     */
    String getDirectoryFilePath();
    /**
     * <code>string directory_file_path = 1;</code>
     * @return The bytes for directoryFilePath.
     */
    com.google.protobuf.ByteString
    getDirectoryFilePathBytes();

    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @return A list containing the streamTypeList.
     */
    List<String>
    getStreamTypeListList();
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @return The count of streamTypeList.
     */
    int getStreamTypeListCount();
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param index The index of the element to return.
     * @return The streamTypeList at the given index.
     */
    String getStreamTypeList(int index);
    /**
     * <pre>
     * List of stream types to include.
     * </pre>
     *
     * <code>repeated string stream_type_list = 2;</code>
     * @param index The index of the value to return.
     * @return The bytes of the streamTypeList at the given index.
     */
    com.google.protobuf.ByteString
    getStreamTypeListBytes(int index);

    /**
     * <code>bool get_recursively = 3;</code>
     * @return The getRecursively.
     */
    boolean getGetRecursively();

    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @return A list containing the excludedPaths.
     */
    List<String>
    getExcludedPathsList();
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @return The count of excludedPaths.
     */
    int getExcludedPathsCount();
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param index The index of the element to return.
     * @return The excludedPaths at the given index.
     */
    String getExcludedPaths(int index);
    /**
     * <pre>
     * List of paths to exclude.
     * </pre>
     *
     * <code>repeated string excluded_paths = 4;</code>
     * @param index The index of the value to return.
     * @return The bytes of the excludedPaths at the given index.
     */
    com.google.protobuf.ByteString
    getExcludedPathsBytes(int index);
}
