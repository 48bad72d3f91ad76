/*
 * Orders VirtualFile objects by reading each name as an integer, so names such as "9" and "10"
 * sort by number.
 */
package com.cymeza.customlibrary.file.virtualfile.comparators;

import com.cymeza.sqlitedatabase.virtualfile.VirtualFile;

import java.util.Comparator;

public class DayComparator implements Comparator {

    public DayComparator() {
    }

    @Override
    public int compare(Object o1, Object o2) {

        VirtualFile a = (VirtualFile) o1;
        VirtualFile b = (VirtualFile) o2;

        String aName = a.getName();
        String bName = b.getName();

        // Integer.decode reads a leading 0 as octal, so "09" would throw; stripping one zero gives
        // "9". Names must not be empty, or charAt fails.
        if(aName.charAt(0) == '0') {
            aName = aName.substring(1);
        }
        if(bName.charAt(0) == '0') {
            bName = bName.substring(1);
        }

        return Integer.decode(aName) - Integer.decode(bName);
    }
}
