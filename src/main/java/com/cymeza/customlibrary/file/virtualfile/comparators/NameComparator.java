/*
 * Orders VirtualFile objects by name with String.compareTo, which compares character codes, so "B"
 * sorts before "a".
 */
package com.cymeza.customlibrary.file.virtualfile.comparators;

import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;

import java.util.Comparator;

public class NameComparator implements Comparator {

    public NameComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {

        VirtualFile a = (VirtualFile) o1;
        VirtualFile b = (VirtualFile) o2;

        return a.getName().compareTo(b.getName());
    }
}
