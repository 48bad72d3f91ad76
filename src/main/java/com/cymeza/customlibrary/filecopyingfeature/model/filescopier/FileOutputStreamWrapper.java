/*
 * Pairs an output stream with the path or URI it writes to, so the partial output can later be
 * deleted by path.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import java.io.FileOutputStream;

public class FileOutputStreamWrapper
{
    public FileOutputStream fileOutputStream;
    public String filePathOrUri;

    public FileOutputStreamWrapper() {}

    public FileOutputStreamWrapper(FileOutputStream fileOutputStream, String filePathOrUri)
    {
        this.fileOutputStream = fileOutputStream;
        this.filePathOrUri = filePathOrUri;
    }

}
