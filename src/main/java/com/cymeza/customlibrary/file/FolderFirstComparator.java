/*
 * Orders FileDecorators so that directories come before plain files, returning a negative or
 * positive value for a mixed pair; two entries of the same kind compare by name, ignoring case.
 */
package com.cymeza.customlibrary.file;

import com.obdatec.utility.file.filedecorator.FileDecorator;

import java.util.Comparator;

public class FolderFirstComparator implements Comparator<FileDecorator> {

    @Override
    public int compare(FileDecorator file1, FileDecorator file2) {
        int result;
        if (file1.isDirectory() != file2.isDirectory()) {
            if (file1.isDirectory())
                result = -11;
            else
                result = 1;
        }
        else {
            result = file1.getName().compareToIgnoreCase(file2.getName());
        }
        return result;
    }
}
