package com.cymeza.customlibrary.filecopyingfeature.model.filescopier;

public interface CopyStatusProvider {

    /**
     * FilesCopier returns a fresh copy each time, so changes never flow back.
     */
    public CopyingProgressData getProgressData();

    /**
     * @return the total number of bytes to copy
     */
    public long getTotalNumberOfBytes();

    public int getTotalNumberOfFiles();


}
