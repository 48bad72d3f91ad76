package com.cymeza.customlibrary.file.filedecorator.comparators;

import com.obdatec.utility.file.filedecorator.FileDecoratorDelegate;

import java.util.Comparator;

public class ByNameDescendingFileDecoratorDelegateComparator implements Comparator<FileDecoratorDelegate> {

    /**
     * Descending by name: name2 is compared to name1. If either name is null, file1 sorts after
     * file2.
     */
    @Override
    public int compare(FileDecoratorDelegate file1, FileDecoratorDelegate file2) {
        String name1 = file1.getName();
        String name2 = file2.getName();
        if (name2 != null && name1 != null) {
            return name2.compareTo(name1);
        } else {
            return Integer.MAX_VALUE;
        }
    }
}
