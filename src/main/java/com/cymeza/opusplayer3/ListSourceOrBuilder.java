/*
 * Read-only view that ListSource and its Builder both implement: five has/get pairs for mutually
 * exclusive source kinds, plus getTypeCase naming which one is set.
 */
package com.cymeza.opusplayer3;

public interface ListSourceOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  boolean hasMediaStore();
  /**
   * When hasMediaStore is false, ListSource returns MediaStore's default instance rather than
   * null; the other getters behave the same way.
   */
  MediaStore getMediaStore();

  boolean hasDocumentFileFolder();
  DocumentFileFolder getDocumentFileFolder();

  boolean hasFileDirectory();
  FileDirectory getFileDirectory();

  boolean hasSqliteDatabase();
  SqliteDatabase getSqliteDatabase();

  boolean hasEmpty();
  Empty getEmpty();

  public ListSource.TypeCase getTypeCase();
}
