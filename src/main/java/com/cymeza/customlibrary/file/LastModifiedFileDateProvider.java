/*
 * Turns a file's last-modified date, as returned by FileUtility, into year, month and day strings
 * plus the file name, for VirtualFolderMakerByDate.
 */
package com.cymeza.customlibrary.file;

import android.content.Context;

import com.cymeza.customlibrary.file.filedecorator.FileDecorator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LastModifiedFileDateProvider implements VirtualFolderMakerByDate.DateProvider {

    private Context mContext;

    public LastModifiedFileDateProvider(Context context) {
        mContext = context;
    }

    @Override
    public FileDateStrings getDateStrings(FileDecorator file) throws VirtualFolderMakerByDate.UnableToCreateException {
        FileDateStrings dateStrings = new FileDateStrings();

        Date lastModifiedDate = FileUtility.getFileLastModifiedDate(mContext, file.getAbsolutePath());

        // SimpleDateFormat uses the default locale and time zone; month and day are zero-padded to
        // two digits, so month 3 gives "03".
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        dateStrings.setYear(sdfYear.format(lastModifiedDate));
        dateStrings.setMonth(sdfMonth.format(lastModifiedDate));
        dateStrings.setDay(sdfDay.format(lastModifiedDate));
        dateStrings.setName(file.getName());

        return dateStrings;
    }
}
