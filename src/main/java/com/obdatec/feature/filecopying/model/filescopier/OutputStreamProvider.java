/*
 * Supplies the output stream each destination file is written to.
 */
package com.obdatec.feature.filecopying.model.filescopier;

import java.io.File;
import java.io.IOException;

public interface OutputStreamProvider {
    OutputStreamWrapper getOutputStream(File outputFile) throws IOException;
}
