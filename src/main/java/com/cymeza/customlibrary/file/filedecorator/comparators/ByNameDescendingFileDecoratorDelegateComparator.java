package com.cymeza.customlibrary.file.filedecorator.comparators;

import com.obdatec.utility.file.filedecorator.FileDecoratorDelegate;

import java.util.Comparator;

public class ByNameDescendingFileDecoratorDelegateComparator implements Comparator<FileDecoratorDelegate> {

    /**
     * Descending by name: name2 is compared to name1. A null second name puts file1 after file2,
     * a null first name puts file1 before file2, and two null names are equal.
     */
    @Override
    public int compare(FileDecoratorDelegate file1, FileDecoratorDelegate file2) {
        String name1 = file1.getName();
        String name2 = file2.getName();
        if (name2 != null && name1 != null) {
            return name2.compareTo(name1);
        } else if (name1 == null && name2 == null) {
            return 0;
        } else {
            return name1 == null ? -1 : Integer.MAX_VALUE;
        }
    }
}
