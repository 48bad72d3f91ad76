package com.cymeza.customlibrary.file.filedecorator.comparators;

import com.obdatec.utility.file.filedecorator.FileDecorator;

import java.util.Comparator;

public class ByNameDescendingFileDecoratorComparator implements Comparator<FileDecorator> {

    /**
     * Descending: name2 is compared to name1. A null second name puts file1 after file2 unless both are null.
     */
    @Override
    public int compare(FileDecorator file1, FileDecorator file2) {
        String name1 = file1.getName();
        String name2 = file2.getName();
        if (name2 != null) {
            return name1 == null ? -1 : name2.compareTo(name1);
        } else {
            return name1 == null ? 0 : Integer.MAX_VALUE;
        }
    }
}
