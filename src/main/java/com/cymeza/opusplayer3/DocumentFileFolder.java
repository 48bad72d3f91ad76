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

public final class DocumentFileFolder extends GeneratedMessageLite<DocumentFileFolder, DocumentFileFolder.Builder> implements DocumentFileFolderOrBuilder {
    private DocumentFileFolder() {
        folderUri_ = "";
        fixedDisplayNameFilter_ = "";
        fixedMimeTypeFilterList_ = emptyProtobufList();
        fixedRelativePathFilter_ = "";
    }

    public static final int FOLDER_URI_FIELD_NUMBER = 1;
    private String folderUri_;


    public final String getFolderUri() {
        return folderUri_;
    }

    public final ByteString getFolderUriBytes() {
        return ByteString.copyFromUtf8(folderUri_);
    }

    private void setFolderUri(String value) {
        value.getClass();
        folderUri_ = value;
    }

    private void clearFolderUri() {
        folderUri_ = getDefaultInstance().getFolderUri();
    }

    private void setFolderUriBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        folderUri_ = value.toStringUtf8();
    }

    public static final int IS_QUERY_RECURSIVELY_FIELD_NUMBER = 2;
    private boolean isQueryRecursively_;
    public final boolean getIsQueryRecursively() {
        return isQueryRecursively_;
    }

    private void setIsQueryRecursively(boolean value) {

        isQueryRecursively_ = value;
    }

    private void clearIsQueryRecursively() {

        isQueryRecursively_ = false;
    }

    public static final int FIXED_DISPLAY_NAME_FILTER_FIELD_NUMBER = 3;
    private String fixedDisplayNameFilter_;


    public final String getFixedDisplayNameFilter() {
        return fixedDisplayNameFilter_;
    }

    public final ByteString getFixedDisplayNameFilterBytes() {
        return ByteString.copyFromUtf8(fixedDisplayNameFilter_);
    }

    private void setFixedDisplayNameFilter(String value) {
        value.getClass();
        fixedDisplayNameFilter_ = value;
    }

    private void clearFixedDisplayNameFilter() {
        fixedDisplayNameFilter_ = getDefaultInstance().getFixedDisplayNameFilter();
    }

    private void setFixedDisplayNameFilterBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        fixedDisplayNameFilter_ = value.toStringUtf8();
    }

    public static final int FIXED_MIME_TYPE_FILTER_LIST_FIELD_NUMBER = 4;
    private Internal.ProtobufList<String> fixedMimeTypeFilterList_;
    public final List<String> getFixedMimeTypeFilterListList() {
        return fixedMimeTypeFilterList_;
    }
    public final int getFixedMimeTypeFilterListCount() {
        return fixedMimeTypeFilterList_.size();
    }
    public final String getFixedMimeTypeFilterList(int index) {
        return fixedMimeTypeFilterList_.get(index);
    }
    public final ByteString getFixedMimeTypeFilterListBytes(int index) {
        return ByteString.copyFromUtf8(fixedMimeTypeFilterList_.get(index));
    }
    private void ensureFixedMimeTypeFilterListIsMutable() {
        Internal.ProtobufList<String> tmp = fixedMimeTypeFilterList_;
        if (!tmp.isModifiable()) {
            fixedMimeTypeFilterList_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    private void setFixedMimeTypeFilterList(
            int index, String value) {
        value.getClass();
        ensureFixedMimeTypeFilterListIsMutable();
        fixedMimeTypeFilterList_.set(index, value);

    }
    private void addFixedMimeTypeFilterList(
            String value) {
        value.getClass();
        ensureFixedMimeTypeFilterListIsMutable();
        fixedMimeTypeFilterList_.add(value);

    }
    private void addAllFixedMimeTypeFilterList(
            Iterable<String> values) {
        ensureFixedMimeTypeFilterListIsMutable();
        AbstractMessageLite.addAll(
                values, fixedMimeTypeFilterList_);

    }
    private void clearFixedMimeTypeFilterList() {
        fixedMimeTypeFilterList_ = emptyProtobufList();

    }
    private void addFixedMimeTypeFilterListBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        ensureFixedMimeTypeFilterListIsMutable();
        fixedMimeTypeFilterList_.add(value.toStringUtf8());

    }

    public final static int FIXED_RELATIVE_PATH_FILTER_FIELD_NUMBER = 5;
    private String fixedRelativePathFilter_;


    public final String getFixedRelativePathFilter() {
        return fixedRelativePathFilter_;
    }

    public final ByteString getFixedRelativePathFilterBytes() {
        return ByteString.copyFromUtf8(fixedRelativePathFilter_);
    }

    private void setFixedRelativePathFilter(String value) {
        value.getClass();
        fixedRelativePathFilter_ = value;
    }

    private void clearFixedRelativePathFilter() {
        fixedRelativePathFilter_ = getDefaultInstance().getFixedRelativePathFilter();
    }

    private void setFixedRelativePathFilterBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        fixedRelativePathFilter_ = value.toStringUtf8();
    }

    public static DocumentFileFolder parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DocumentFileFolder parseFrom(ByteBuffer data,
                                               ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DocumentFileFolder parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DocumentFileFolder parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DocumentFileFolder parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static DocumentFileFolder parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static DocumentFileFolder parseFrom(InputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DocumentFileFolder parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DocumentFileFolder parseDelimitedFrom(InputStream input) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }


    public static DocumentFileFolder parseDelimitedFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DocumentFileFolder parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static DocumentFileFolder parseFrom(
            CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }


    public static DocumentFileFolder.Builder newBuilder() {
        return (DocumentFileFolder.Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static DocumentFileFolder.Builder newBuilder(DocumentFileFolder prototype) {
        return (DocumentFileFolder.Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }


    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    DocumentFileFolder, DocumentFileFolder.Builder> implements
            DocumentFileFolderOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getFolderUri() {
            return instance.getFolderUri();
        }
        @Override
        public ByteString getFolderUriBytes() {
            return instance.getFolderUriBytes();
        }

        public Builder setFolderUri(String value) {
            copyOnWrite();
            instance.setFolderUri(value);
            return this;
        }

        public Builder clearFolderUri() {
            copyOnWrite();
            instance.clearFolderUri();
            return this;
        }

        public Builder setFolderUriBytes(ByteString value) {
            copyOnWrite();
            instance.setFolderUriBytes(value);
            return this;
        }

        @Override
        public boolean getIsQueryRecursively() {
            return instance.getIsQueryRecursively();
        }

        public Builder setIsQueryRecursively(boolean value) {
            copyOnWrite();
            instance.setIsQueryRecursively(value);
            return this;
        }

        public Builder clearIsQueryRecursively() {
            copyOnWrite();
            instance.clearIsQueryRecursively();
            return this;
        }

        @Override
        public String getFixedDisplayNameFilter() {
            return instance.getFixedDisplayNameFilter();
        }
        @Override
        public ByteString getFixedDisplayNameFilterBytes() {
            return instance.getFixedDisplayNameFilterBytes();
        }

        public Builder setFixedDisplayNameFilter(String value) {
            copyOnWrite();
            instance.setFixedDisplayNameFilter(value);
            return this;
        }

        public Builder clearFixedDisplayNameFilter() {
            copyOnWrite();
            instance.clearFixedDisplayNameFilter();
            return this;
        }

        public Builder setFixedDisplayNameFilterBytes(ByteString value) {
            copyOnWrite();
            instance.setFixedDisplayNameFilterBytes(value);
            return this;
        }

        @Override
        public List<String> getFixedMimeTypeFilterListList() {
            return Collections.unmodifiableList(
                    instance.getFixedMimeTypeFilterListList());
        }
        @Override
        public int getFixedMimeTypeFilterListCount() {
            return instance.getFixedMimeTypeFilterListCount();
        }
        @Override
        public String getFixedMimeTypeFilterList(int index) {
            return instance.getFixedMimeTypeFilterList(index);
        }
        @Override
        public ByteString getFixedMimeTypeFilterListBytes(int index) {
            return instance.getFixedMimeTypeFilterListBytes(index);
        }
        public Builder setFixedMimeTypeFilterList(
                int index, String value) {
            copyOnWrite();
            instance.setFixedMimeTypeFilterList(index, value);
            return this;
        }
        public Builder addFixedMimeTypeFilterList(
                String value) {
            copyOnWrite();
            instance.addFixedMimeTypeFilterList(value);
            return this;
        }
        public Builder addAllFixedMimeTypeFilterList(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllFixedMimeTypeFilterList(values);
            return this;
        }
        public Builder clearFixedMimeTypeFilterList() {
            copyOnWrite();
            instance.clearFixedMimeTypeFilterList();
            return this;
        }
        public Builder addFixedMimeTypeFilterListBytes(
                ByteString value) {
            copyOnWrite();
            instance.addFixedMimeTypeFilterListBytes(value);
            return this;
        }

        @Override
        public String getFixedRelativePathFilter() {
            return instance.getFixedRelativePathFilter();
        }
        @Override
        public ByteString getFixedRelativePathFilterBytes() {
            return instance.getFixedRelativePathFilterBytes();
        }

        public Builder setFixedRelativePathFilter(String value) {
            copyOnWrite();
            instance.setFixedRelativePathFilter(value);
            return this;
        }

        public Builder clearFixedRelativePathFilter() {
            copyOnWrite();
            instance.clearFixedRelativePathFilter();
            return this;
        }

        public Builder setFixedRelativePathFilterBytes(ByteString value) {
            copyOnWrite();
            instance.setFixedRelativePathFilterBytes(value);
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
                return new DocumentFileFolder();
            }
            case NEW_BUILDER: {
                return new DocumentFileFolder.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "folderUri_",
                        "isQueryRecursively_",
                        "fixedDisplayNameFilter_",
                        "fixedMimeTypeFilterList_",
                        "fixedRelativePathFilter_",
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0001\u0000\u0001\u0208\u0002"
                                + "\u0007\u0003\u0208\u0004\u021a\u0005\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<DocumentFileFolder> parser = PARSER;
                if (parser == null) {
                    synchronized (DocumentFileFolder.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<DocumentFileFolder>(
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

    private static final DocumentFileFolder DEFAULT_INSTANCE;
    static {
        DocumentFileFolder defaultInstance = new DocumentFileFolder();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                DocumentFileFolder.class, defaultInstance);
    }

    public static DocumentFileFolder getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<DocumentFileFolder> PARSER;

    public static Parser<DocumentFileFolder> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
