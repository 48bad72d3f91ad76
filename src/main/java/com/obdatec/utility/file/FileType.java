package com.obdatec.utility.file;

import java.nio.charset.StandardCharsets;

/**
 * A supported file type for FileExtensionValidator: its extension, a description, and the magic
 * word that files of this type hold at the given byte offset. Each character of the magic word
 * stands for one byte.
 */
public class FileType {
    private String extension;
    private String description;
    private byte[] magicBytes = new byte[0];
    private int offset;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMagicWord(String magicWord) {
        magicBytes = magicWord.getBytes(StandardCharsets.ISO_8859_1);
    }

    public byte[] getMagicBytes() {
        return magicBytes;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
