package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

import java.io.IOException;

/**
 * Interface where all the methods that a ByteSource class must implement are defined.
 */
public interface ByteSource {

    /**
     * Returns the number of bytes read or -1 at end. FileWriter treats 0 as end too.
     */
    public int read(byte[] buffer) throws IOException;

    public void close() throws IOException;

}
