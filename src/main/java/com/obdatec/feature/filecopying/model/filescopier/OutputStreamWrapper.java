/*
 * Pairs an output stream with the path or URI it writes to; FilesCopier builds one FileWriter from
 * each.
 */
package com.obdatec.feature.filecopying.model.filescopier;

import java.io.OutputStream;

public class OutputStreamWrapper {
    public OutputStream outputStream;
    public String filePathOrUri;

    public OutputStreamWrapper() {
    }

    public OutputStreamWrapper(OutputStream outputStream, String filePathOrUri) {
        this.outputStream = outputStream;
        this.filePathOrUri = filePathOrUri;
    }
}
