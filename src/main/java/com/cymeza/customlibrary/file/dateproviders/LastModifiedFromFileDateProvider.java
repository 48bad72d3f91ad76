/*
 * Builds a file's year, month, day and name strings for VirtualFolderMakerByDate straight from
 * java.io.File's last-modified time. It treats getAbsolutePath as a filesystem path whatever the
 * decorator wraps.
 */
package com.cymeza.customlibrary.file.dateproviders;

import com.cymeza.customlibrary.file.FileDateStrings;
import com.cymeza.customlibrary.file.VirtualFolderMakerByDate;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LastModifiedFromFileDateProvider implements VirtualFolderMakerByDate.DateProvider {

    @Override
    public FileDateStrings getDateStrings(FileDecorator file) throws VirtualFolderMakerByDate.UnableToCreateException {
        FileDateStrings dateStrings = new FileDateStrings();
        Date lastModifiedDate;

        // File.lastModified() returns 0 when the path does not exist or cannot be read. That
        // formats as the epoch date in the local zone, so this provider never throws
        // UnableToCreateException.
        lastModifiedDate = new Date(new File(file.getAbsolutePath()).lastModified());

        SimpleDateFormat format =  new SimpleDateFormat("yyyy");
        String lastModifiedYear = format.format(lastModifiedDate);
        dateStrings.setYear(lastModifiedYear);

        format =  new SimpleDateFormat("MM");
        String lastModifiedMonth = format.format(lastModifiedDate);
        dateStrings.setMonth(lastModifiedMonth);

        format =  new SimpleDateFormat("dd");
        String lastModifiedDay = format.format(lastModifiedDate);
        dateStrings.setDay(lastModifiedDay);

        dateStrings.setName(file.getName());

        return dateStrings;
    }
}
