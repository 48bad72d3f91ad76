package com.obdatec.feature.filecopying.model;

import java.util.List;

public interface SkippedFilesProvider {
    List<String> getSkippedFileList();
}
