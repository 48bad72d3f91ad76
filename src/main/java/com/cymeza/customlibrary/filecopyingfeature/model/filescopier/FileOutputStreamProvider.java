/*
 * Supplies the destination stream for an output file; FilesCopier treats a null result as failure.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import java.io.File;
import java.io.IOException;

public interface FileOutputStreamProvider
{
    FileOutputStreamWrapper getFileOutputStream(File outputFile) throws IOException;
}
