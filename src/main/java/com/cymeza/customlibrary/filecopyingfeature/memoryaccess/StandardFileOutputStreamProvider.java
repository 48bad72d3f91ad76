package com.cymeza.customlibrary.filecopyingfeature.memoryaccess;

import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FileOutputStreamProvider;
import com.cymeza.customlibrary.filecopyingfeature.model.filescopier.FileOutputStreamWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StandardFileOutputStreamProvider implements FileOutputStreamProvider
{

    /**
     * Never returns null. Failures surface as IOException. An existing file is truncated by
     * FileOutputStream and overwritten.
     */
    @Override
    public FileOutputStreamWrapper getFileOutputStream(File outputFile) throws IOException
    {

        // If there's no old file then we create an empty one
        // If there's an old file we overwrite it
        outputFile.createNewFile();

        FileOutputStreamWrapper wrapper = new FileOutputStreamWrapper();

        wrapper.fileOutputStream = new FileOutputStream(outputFile);
        wrapper.filePathOrUri = outputFile.getAbsolutePath();

        return wrapper;
    }

}
