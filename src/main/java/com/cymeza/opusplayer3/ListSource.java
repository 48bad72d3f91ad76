package com.cymeza.opusplayer3;

public final class ListSource extends
        com.google.protobuf.GeneratedMessageLite<
                ListSource, ListSource.Builder> implements
        ListSourceOrBuilder {
  private ListSource() {
  }
  private int typeCase_ = 0;
  private java.lang.Object type_;
  public enum TypeCase {
    MEDIA_STORE(1),
    DOCUMENT_FILE_FOLDER(2),
    FILE_DIRECTORY(3),
    SQLITE_DATABASE(4),
    EMPTY(5),
    TYPE_NOT_SET(0);
    private final int value;
    private TypeCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static TypeCase valueOf(int value) {
      return forNumber(value);
    }

    public static TypeCase forNumber(int value) {
      switch (value) {
        case 1: return MEDIA_STORE;
        case 2: return DOCUMENT_FILE_FOLDER;
        case 3: return FILE_DIRECTORY;
        case 4: return SQLITE_DATABASE;
        case 5: return EMPTY;
        case 0: return TYPE_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public TypeCase
  getTypeCase() {
    return TypeCase.forNumber(
        typeCase_);
  }

  private void clearType() {
    typeCase_ = 0;
    type_ = null;
  }

  public static final int MEDIA_STORE_FIELD_NUMBER = 1;
  public boolean hasMediaStore() {
    return typeCase_ == 1;
  }
  public MediaStore getMediaStore() {
    if (typeCase_ == 1) {
       return (MediaStore) type_;
    }
    return MediaStore.getDefaultInstance();
  }
  private void setMediaStore(MediaStore value) {
    value.getClass();
  type_ = value;
    typeCase_ = 1;
  }
  private void mergeMediaStore(MediaStore value) {
    value.getClass();
  if (typeCase_ == 1 &&
        type_ != MediaStore.getDefaultInstance()) {
      type_ = MediaStore.newBuilder((MediaStore) type_)
          .mergeFrom(value).buildPartial();
    } else {
      type_ = value;
    }
    typeCase_ = 1;
  }
  private void clearMediaStore() {
    if (typeCase_ == 1) {
      typeCase_ = 0;
      type_ = null;
    }
  }

  public static final int DOCUMENT_FILE_FOLDER_FIELD_NUMBER = 2;
  public boolean hasDocumentFileFolder() {
    return typeCase_ == 2;
  }
  public DocumentFileFolder getDocumentFileFolder() {
    if (typeCase_ == 2) {
       return (DocumentFileFolder) type_;
    }
    return DocumentFileFolder.getDefaultInstance();
  }
  private void setDocumentFileFolder(DocumentFileFolder value) {
    value.getClass();
  type_ = value;
    typeCase_ = 2;
  }
  private void mergeDocumentFileFolder(DocumentFileFolder value) {
    value.getClass();
  if (typeCase_ == 2 &&
        type_ != DocumentFileFolder.getDefaultInstance()) {
      type_ = DocumentFileFolder.newBuilder((DocumentFileFolder) type_)
          .mergeFrom(value).buildPartial();
    } else {
      type_ = value;
    }
    typeCase_ = 2;
  }
  private void clearDocumentFileFolder() {
    if (typeCase_ == 2) {
      typeCase_ = 0;
      type_ = null;
    }
  }

  public static final int FILE_DIRECTORY_FIELD_NUMBER = 3;
  public boolean hasFileDirectory() {
    return typeCase_ == 3;
  }
  public FileDirectory getFileDirectory() {
    if (typeCase_ == 3) {
       return (FileDirectory) type_;
    }
    return FileDirectory.getDefaultInstance();
  }
  private void setFileDirectory(FileDirectory value) {
    value.getClass();
  type_ = value;
    typeCase_ = 3;
  }
  private void mergeFileDirectory(FileDirectory value) {
    value.getClass();
  if (typeCase_ == 3 &&
        type_ != FileDirectory.getDefaultInstance()) {
      type_ = FileDirectory.newBuilder((FileDirectory) type_)
          .mergeFrom(value).buildPartial();
    } else {
      type_ = value;
    }
    typeCase_ = 3;
  }
  private void clearFileDirectory() {
    if (typeCase_ == 3) {
      typeCase_ = 0;
      type_ = null;
    }
  }

  public static final int SQLITE_DATABASE_FIELD_NUMBER = 4;
  public boolean hasSqliteDatabase() {
    return typeCase_ == 4;
  }
  public SqliteDatabase getSqliteDatabase() {
    if (typeCase_ == 4) {
       return (SqliteDatabase) type_;
    }
    return SqliteDatabase.getDefaultInstance();
  }
  private void setSqliteDatabase(SqliteDatabase value) {
    value.getClass();
  type_ = value;
    typeCase_ = 4;
  }
  private void mergeSqliteDatabase(SqliteDatabase value) {
    value.getClass();
  if (typeCase_ == 4 &&
        type_ != SqliteDatabase.getDefaultInstance()) {
      type_ = SqliteDatabase.newBuilder((SqliteDatabase) type_)
          .mergeFrom(value).buildPartial();
    } else {
      type_ = value;
    }
    typeCase_ = 4;
  }
  private void clearSqliteDatabase() {
    if (typeCase_ == 4) {
      typeCase_ = 0;
      type_ = null;
    }
  }

  public static final int EMPTY_FIELD_NUMBER = 5;
  public boolean hasEmpty() {
    return typeCase_ == 5;
  }
  public Empty getEmpty() {
    if (typeCase_ == 5) {
       return (Empty) type_;
    }
    return Empty.getDefaultInstance();
  }
  private void setEmpty(Empty value) {
    value.getClass();
  type_ = value;
    typeCase_ = 5;
  }
  private void mergeEmpty(Empty value) {
    value.getClass();
  if (typeCase_ == 5 &&
        type_ != Empty.getDefaultInstance()) {
      type_ = Empty.newBuilder((Empty) type_)
          .mergeFrom(value).buildPartial();
    } else {
      type_ = value;
    }
    typeCase_ = 5;
  }
  private void clearEmpty() {
    if (typeCase_ == 5) {
      typeCase_ = 0;
      type_ = null;
    }
  }

  public static ListSource parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ListSource parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ListSource parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ListSource parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ListSource parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ListSource parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ListSource parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ListSource parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ListSource parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ListSource parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ListSource parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ListSource parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ListSource prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code com.cymeza.opusplayer3.ListSource}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        ListSource, Builder> implements
      ListSourceOrBuilder {
    // Construct using com.cymeza.opusplayer3.ListSource.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    @Override
    public TypeCase
        getTypeCase() {
      return instance.getTypeCase();
    }

    public Builder clearType() {
      copyOnWrite();
      instance.clearType();
      return this;
    }


    public boolean hasMediaStore() {
      return instance.hasMediaStore();
    }
    public MediaStore getMediaStore() {
      return instance.getMediaStore();
    }
    public Builder setMediaStore(MediaStore value) {
      copyOnWrite();
      instance.setMediaStore(value);
      return this;
      }
    public Builder setMediaStore(
         MediaStore.Builder builderForValue) {
      copyOnWrite();
      instance.setMediaStore(builderForValue.build());
      return this;
    }
    public Builder mergeMediaStore(MediaStore value) {
      copyOnWrite();
      instance.mergeMediaStore(value);
      return this;
    }
    public Builder clearMediaStore() {
      copyOnWrite();
      instance.clearMediaStore();
      return this;
    }

    public boolean hasDocumentFileFolder() {
      return instance.hasDocumentFileFolder();
    }
    public DocumentFileFolder getDocumentFileFolder() {
      return instance.getDocumentFileFolder();
    }
    public Builder setDocumentFileFolder(DocumentFileFolder value) {
      copyOnWrite();
      instance.setDocumentFileFolder(value);
      return this;
      }
    public Builder setDocumentFileFolder(
         DocumentFileFolder.Builder builderForValue) {
      copyOnWrite();
      instance.setDocumentFileFolder(builderForValue.build());
      return this;
    }
    public Builder mergeDocumentFileFolder(DocumentFileFolder value) {
      copyOnWrite();
      instance.mergeDocumentFileFolder(value);
      return this;
    }
    public Builder clearDocumentFileFolder() {
      copyOnWrite();
      instance.clearDocumentFileFolder();
      return this;
    }

    public boolean hasFileDirectory() {
      return instance.hasFileDirectory();
    }
    public FileDirectory getFileDirectory() {
      return instance.getFileDirectory();
    }
    public Builder setFileDirectory(FileDirectory value) {
      copyOnWrite();
      instance.setFileDirectory(value);
      return this;
      }
    public Builder setFileDirectory(
         FileDirectory.Builder builderForValue) {
      copyOnWrite();
      instance.setFileDirectory(builderForValue.build());
      return this;
    }
    public Builder mergeFileDirectory(FileDirectory value) {
      copyOnWrite();
      instance.mergeFileDirectory(value);
      return this;
    }
    public Builder clearFileDirectory() {
      copyOnWrite();
      instance.clearFileDirectory();
      return this;
    }

    public boolean hasSqliteDatabase() {
      return instance.hasSqliteDatabase();
    }
    public SqliteDatabase getSqliteDatabase() {
      return instance.getSqliteDatabase();
    }
    public Builder setSqliteDatabase(SqliteDatabase value) {
      copyOnWrite();
      instance.setSqliteDatabase(value);
      return this;
      }
    public Builder setSqliteDatabase(
         SqliteDatabase.Builder builderForValue) {
      copyOnWrite();
      instance.setSqliteDatabase(builderForValue.build());
      return this;
    }
    public Builder mergeSqliteDatabase(SqliteDatabase value) {
      copyOnWrite();
      instance.mergeSqliteDatabase(value);
      return this;
    }
    public Builder clearSqliteDatabase() {
      copyOnWrite();
      instance.clearSqliteDatabase();
      return this;
    }

    public boolean hasEmpty() {
      return instance.hasEmpty();
    }
    public Empty getEmpty() {
      return instance.getEmpty();
    }
    public Builder setEmpty(Empty value) {
      copyOnWrite();
      instance.setEmpty(value);
      return this;
      }
    public Builder setEmpty(
         Empty.Builder builderForValue) {
      copyOnWrite();
      instance.setEmpty(builderForValue.build());
      return this;
    }
    public Builder mergeEmpty(Empty value) {
      copyOnWrite();
      instance.mergeEmpty(value);
      return this;
    }
    public Builder clearEmpty() {
      copyOnWrite();
      instance.clearEmpty();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ListSource();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "type_",
            "typeCase_",
            MediaStore.class,
            DocumentFileFolder.class,
            FileDirectory.class,
            SqliteDatabase.class,
            Empty.class,
          };
          java.lang.String info =
              "\u0000\u0005\u0001\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001<\u0000\u0002" +
              "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ListSource> parser = PARSER;
        if (parser == null) {
          synchronized (ListSource.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ListSource>(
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


  private static final ListSource DEFAULT_INSTANCE;
  static {
    ListSource defaultInstance = new ListSource();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ListSource.class, defaultInstance);
  }

  public static ListSource getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ListSource> PARSER;

  public static com.google.protobuf.Parser<ListSource> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
