/*
 * Exposes the paths of skipped files, listed in the order they were skipped.
 */
package com.cymeza.customlibrary.filecopyingfeature.model;

import java.util.List;

public interface SkippedFilesProvider {

    List<String> getSkippedFileList();

}
