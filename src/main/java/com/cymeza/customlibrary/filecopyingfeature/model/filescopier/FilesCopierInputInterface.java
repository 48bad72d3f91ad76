/*
 * Steps used by CopyingProcess: copy() advances and returns true when finished, skipFile moves
 * past the current file, and stop ends the copy. The flag chooses whether partial output is
 * deleted.
 */
package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import com.cymeza.customlibrary.filecopyingfeature.exception.FileAccessException;
import com.cymeza.customlibrary.filecopyingfeature.exception.WritingException;

import java.io.IOException;

public interface FilesCopierInputInterface
{
    void skipFile(boolean deletePartiallyCopiedFile) throws IOException;

    void stop(boolean deletePartiallyCopiedFile);

    boolean copy() throws WritingException, FileAccessException;
}
