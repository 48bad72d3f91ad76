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

public final class MediaStore extends GeneratedMessageLite<MediaStore, MediaStore.Builder> implements MediaStoreOrBuilder {
    private static final MediaStore DEFAULT_INSTANCE;
    public static final int FIXED_DISPLAY_NAME_FILTER_FIELD_NUMBER = 2;
    public static final int FIXED_MIME_TYPE_FILTER_LIST_FIELD_NUMBER = 3;
    public static final int FIXED_RELATIVE_PATH_FILTER_FIELD_NUMBER = 4;
    private static volatile Parser<MediaStore> PARSER = null;
    public static final int STREAM_TYPE_LIST_FIELD_NUMBER = 1;
    private String fixedDisplayNameFilter_;
    private Internal.ProtobufList<String> fixedMimeTypeFilterList_;
    private Internal.ProtobufList<String> fixedRelativePathFilter_;
    private Internal.ProtobufList<String> streamTypeList_;

    private MediaStore() {
        Internal.ProtobufList<String> protobufList = GeneratedMessageLite.emptyProtobufList();
        this.streamTypeList_ = protobufList;
        this.fixedDisplayNameFilter_ = "";
        this.fixedMimeTypeFilterList_ = protobufList;
        this.fixedRelativePathFilter_ = protobufList;
    }

    public List<String> getStreamTypeListList() {
        return this.streamTypeList_;
    }

    public int getStreamTypeListCount() {
        return this.streamTypeList_.size();
    }

    public String getStreamTypeList(int i) {
        return this.streamTypeList_.get(i);
    }

    public ByteString getStreamTypeListBytes(int i) {
        return ByteString.copyFromUtf8(this.streamTypeList_.get(i));
    }

    private void ensureStreamTypeListIsMutable() {
        Internal.ProtobufList<String> protobufList = this.streamTypeList_;
        if (!protobufList.isModifiable()) {
            this.streamTypeList_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void setStreamTypeList(int i, String str) {
        str.getClass();
        ensureStreamTypeListIsMutable();
        this.streamTypeList_.set(i, str);
    }

    private void addStreamTypeList(String str) {
        str.getClass();
        ensureStreamTypeListIsMutable();
        this.streamTypeList_.add(str);
    }

    private void addAllStreamTypeList(Iterable<String> iterable) {
        ensureStreamTypeListIsMutable();
        AbstractMessageLite.addAll(iterable, this.streamTypeList_);
    }

    private void clearStreamTypeList() {
        this.streamTypeList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addStreamTypeListBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        ensureStreamTypeListIsMutable();
        this.streamTypeList_.add(byteString.toStringUtf8());
    }

    public String getFixedDisplayNameFilter() {
        return this.fixedDisplayNameFilter_;
    }

    public ByteString getFixedDisplayNameFilterBytes() {
        return ByteString.copyFromUtf8(this.fixedDisplayNameFilter_);
    }

    private void setFixedDisplayNameFilter(String str) {
        str.getClass();
        this.fixedDisplayNameFilter_ = str;
    }

    private void clearFixedDisplayNameFilter() {
        this.fixedDisplayNameFilter_ = getDefaultInstance().getFixedDisplayNameFilter();
    }

    private void setFixedDisplayNameFilterBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.fixedDisplayNameFilter_ = byteString.toStringUtf8();
    }

    public List<String> getFixedMimeTypeFilterListList() {
        return this.fixedMimeTypeFilterList_;
    }

    public int getFixedMimeTypeFilterListCount() {
        return this.fixedMimeTypeFilterList_.size();
    }

    public String getFixedMimeTypeFilterList(int i) {
        return this.fixedMimeTypeFilterList_.get(i);
    }

    public ByteString getFixedMimeTypeFilterListBytes(int i) {
        return ByteString.copyFromUtf8(this.fixedMimeTypeFilterList_.get(i));
    }

    private void ensureFixedMimeTypeFilterListIsMutable() {
        Internal.ProtobufList<String> protobufList = this.fixedMimeTypeFilterList_;
        if (!protobufList.isModifiable()) {
            this.fixedMimeTypeFilterList_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void setFixedMimeTypeFilterList(int i, String str) {
        str.getClass();
        ensureFixedMimeTypeFilterListIsMutable();
        this.fixedMimeTypeFilterList_.set(i, str);
    }

    private void addFixedMimeTypeFilterList(String str) {
        str.getClass();
        ensureFixedMimeTypeFilterListIsMutable();
        this.fixedMimeTypeFilterList_.add(str);
    }

    private void addAllFixedMimeTypeFilterList(Iterable<String> iterable) {
        ensureFixedMimeTypeFilterListIsMutable();
        AbstractMessageLite.addAll(iterable, this.fixedMimeTypeFilterList_);
    }

    private void clearFixedMimeTypeFilterList() {
        this.fixedMimeTypeFilterList_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addFixedMimeTypeFilterListBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        ensureFixedMimeTypeFilterListIsMutable();
        this.fixedMimeTypeFilterList_.add(byteString.toStringUtf8());
    }

    public List<String> getFixedRelativePathFilterList() {
        return this.fixedRelativePathFilter_;
    }

    public int getFixedRelativePathFilterCount() {
        return this.fixedRelativePathFilter_.size();
    }

    public String getFixedRelativePathFilter(int i) {
        return this.fixedRelativePathFilter_.get(i);
    }

    public ByteString getFixedRelativePathFilterBytes(int i) {
        return ByteString.copyFromUtf8(this.fixedRelativePathFilter_.get(i));
    }

    private void ensureFixedRelativePathFilterIsMutable() {
        Internal.ProtobufList<String> protobufList = this.fixedRelativePathFilter_;
        if (!protobufList.isModifiable()) {
            this.fixedRelativePathFilter_ = GeneratedMessageLite.mutableCopy(protobufList);
        }
    }

    private void setFixedRelativePathFilter(int i, String str) {
        str.getClass();
        ensureFixedRelativePathFilterIsMutable();
        this.fixedRelativePathFilter_.set(i, str);
    }

    private void addFixedRelativePathFilter(String str) {
        str.getClass();
        ensureFixedRelativePathFilterIsMutable();
        this.fixedRelativePathFilter_.add(str);
    }

    private void addAllFixedRelativePathFilter(Iterable<String> iterable) {
        ensureFixedRelativePathFilterIsMutable();
        AbstractMessageLite.addAll(iterable, this.fixedRelativePathFilter_);
    }

    private void clearFixedRelativePathFilter() {
        this.fixedRelativePathFilter_ = GeneratedMessageLite.emptyProtobufList();
    }

    private void addFixedRelativePathFilterBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        ensureFixedRelativePathFilterIsMutable();
        this.fixedRelativePathFilter_.add(byteString.toStringUtf8());
    }

    public static MediaStore parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static MediaStore parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static MediaStore parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static MediaStore parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static MediaStore parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static MediaStore parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static MediaStore parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MediaStore parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static MediaStore parseDelimitedFrom(InputStream inputStream) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static MediaStore parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static MediaStore parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static MediaStore parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(MediaStore mediaStore) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(mediaStore);
    }

    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new MediaStore();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = {"streamTypeList_", "fixedDisplayNameFilter_", "fixedMimeTypeFilterList_", "fixedRelativePathFilter_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\0\u0004\0\0\u0001\u0004\u0004\0\u0003\0\u0001\u021a\u0002\u0208\u0003\u021a\u0004\u021a", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<MediaStore> parser = PARSER;
                if (parser == null) {
                    synchronized (MediaStore.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<MediaStore, Builder> implements MediaStoreOrBuilder {
        private Builder() {
            super(MediaStore.DEFAULT_INSTANCE);
        }

        public List<String> getStreamTypeListList() {
            return Collections.unmodifiableList(((MediaStore) this.instance).getStreamTypeListList());
        }

        public int getStreamTypeListCount() {
            return ((MediaStore) this.instance).getStreamTypeListCount();
        }

        public String getStreamTypeList(int i) {
            return ((MediaStore) this.instance).getStreamTypeList(i);
        }

        public ByteString getStreamTypeListBytes(int i) {
            return ((MediaStore) this.instance).getStreamTypeListBytes(i);
        }

        public Builder setStreamTypeList(int i, String str) {
            copyOnWrite();
            ((MediaStore) this.instance).setStreamTypeList(i, str);
            return this;
        }

        public Builder addStreamTypeList(String str) {
            copyOnWrite();
            ((MediaStore) this.instance).addStreamTypeList(str);
            return this;
        }

        public Builder addAllStreamTypeList(Iterable<String> iterable) {
            copyOnWrite();
            ((MediaStore) this.instance).addAllStreamTypeList(iterable);
            return this;
        }

        public Builder clearStreamTypeList() {
            copyOnWrite();
            ((MediaStore) this.instance).clearStreamTypeList();
            return this;
        }

        public Builder addStreamTypeListBytes(ByteString byteString) {
            copyOnWrite();
            ((MediaStore) this.instance).addStreamTypeListBytes(byteString);
            return this;
        }

        public String getFixedDisplayNameFilter() {
            return ((MediaStore) this.instance).getFixedDisplayNameFilter();
        }

        public ByteString getFixedDisplayNameFilterBytes() {
            return ((MediaStore) this.instance).getFixedDisplayNameFilterBytes();
        }

        public Builder setFixedDisplayNameFilter(String str) {
            copyOnWrite();
            ((MediaStore) this.instance).setFixedDisplayNameFilter(str);
            return this;
        }

        public Builder clearFixedDisplayNameFilter() {
            copyOnWrite();
            ((MediaStore) this.instance).clearFixedDisplayNameFilter();
            return this;
        }

        public Builder setFixedDisplayNameFilterBytes(ByteString byteString) {
            copyOnWrite();
            ((MediaStore) this.instance).setFixedDisplayNameFilterBytes(byteString);
            return this;
        }

        public List<String> getFixedMimeTypeFilterListList() {
            return Collections.unmodifiableList(((MediaStore) this.instance).getFixedMimeTypeFilterListList());
        }

        public int getFixedMimeTypeFilterListCount() {
            return ((MediaStore) this.instance).getFixedMimeTypeFilterListCount();
        }

        public String getFixedMimeTypeFilterList(int i) {
            return ((MediaStore) this.instance).getFixedMimeTypeFilterList(i);
        }

        public ByteString getFixedMimeTypeFilterListBytes(int i) {
            return ((MediaStore) this.instance).getFixedMimeTypeFilterListBytes(i);
        }

        public Builder setFixedMimeTypeFilterList(int i, String str) {
            copyOnWrite();
            ((MediaStore) this.instance).setFixedMimeTypeFilterList(i, str);
            return this;
        }

        public Builder addFixedMimeTypeFilterList(String str) {
            copyOnWrite();
            ((MediaStore) this.instance).addFixedMimeTypeFilterList(str);
            return this;
        }

        public Builder addAllFixedMimeTypeFilterList(Iterable<String> iterable) {
            copyOnWrite();
            ((MediaStore) this.instance).addAllFixedMimeTypeFilterList(iterable);
            return this;
        }

        public Builder clearFixedMimeTypeFilterList() {
            copyOnWrite();
            ((MediaStore) this.instance).clearFixedMimeTypeFilterList();
            return this;
        }

        public Builder addFixedMimeTypeFilterListBytes(ByteString byteString) {
            copyOnWrite();
            ((MediaStore) this.instance).addFixedMimeTypeFilterListBytes(byteString);
            return this;
        }

        public List<String> getFixedRelativePathFilterList() {
            return Collections.unmodifiableList(((MediaStore) this.instance).getFixedRelativePathFilterList());
        }

        public int getFixedRelativePathFilterCount() {
            return ((MediaStore) this.instance).getFixedRelativePathFilterCount();
        }

        public String getFixedRelativePathFilter(int i) {
            return ((MediaStore) this.instance).getFixedRelativePathFilter(i);
        }

        public ByteString getFixedRelativePathFilterBytes(int i) {
            return ((MediaStore) this.instance).getFixedRelativePathFilterBytes(i);
        }

        public Builder setFixedRelativePathFilter(int i, String str) {
            copyOnWrite();
            ((MediaStore) this.instance).setFixedRelativePathFilter(i, str);
            return this;
        }

        public Builder addFixedRelativePathFilter(String str) {
            copyOnWrite();
            ((MediaStore) this.instance).addFixedRelativePathFilter(str);
            return this;
        }

        public Builder addAllFixedRelativePathFilter(Iterable<String> iterable) {
            copyOnWrite();
            ((MediaStore) this.instance).addAllFixedRelativePathFilter(iterable);
            return this;
        }

        public Builder clearFixedRelativePathFilter() {
            copyOnWrite();
            ((MediaStore) this.instance).clearFixedRelativePathFilter();
            return this;
        }

        public Builder addFixedRelativePathFilterBytes(ByteString byteString) {
            copyOnWrite();
            ((MediaStore) this.instance).addFixedRelativePathFilterBytes(byteString);
            return this;
        }
    }

    public static MediaStore getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<MediaStore> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        MediaStore mediaStore = new MediaStore();
        DEFAULT_INSTANCE = mediaStore;
        GeneratedMessageLite.registerDefaultInstance(MediaStore.class, mediaStore);
    }
}
