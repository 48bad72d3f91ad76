/*
 * Supplies VirtualFolderMakerByDate with a file's last-modified year, month, day and name as
 * strings. For a delegate backed by a DocumentFile, the time comes from that delegate's cached
 * lastModified(). Every other file is looked up through FileUtility using the stored context. The
 * three date parts are formatted separately from one Date, and the file name is copied as it is.
 */
package com.cymeza.customlibrary.file.dateproviders;

import android.content.Context;

import com.cymeza.customlibrary.file.FileDateStrings;
import com.cymeza.customlibrary.file.FileUtility;
import com.cymeza.customlibrary.file.VirtualFolderMakerByDate;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.file.filedecorator.FileDecoratorDelegateWithDocumentFile;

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
        Date lastModifiedDate;

        // The delegate's concrete type decides the source. Java-file delegates fall through to the
        // path-based lookup.
        if(file.delegate instanceof FileDecoratorDelegateWithDocumentFile) { // TODO: handle the case of DocumentFile
            long lastModified = ((FileDecoratorDelegateWithDocumentFile)file.delegate).lastModified();

            // A time of 0 still becomes a Date, at the epoch, so this branch never reaches the
            // null check below.
            if(lastModified != 0)
                lastModifiedDate = new Date(lastModified);
            else
                lastModifiedDate = new Date(lastModified);
        }
        else {
            // Only this lookup can produce null, which is then turned into UnableToCreateException
            // with the path in the message.
            lastModifiedDate = FileUtility.getFileLastModifiedDate(mContext, file.getAbsolutePath());
        }

        if(lastModifiedDate == null)
            throw new VirtualFolderMakerByDate.UnableToCreateException("Can't get last modified date from file:\n" +
                    file.getAbsolutePath());

        // Formatting uses the default time zone, so a time near midnight can fall on a different
        // day on a device in another zone.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy");
        String lastModifiedYear = format.format(lastModifiedDate);
        dateStrings.setYear(lastModifiedYear);

        // "MM" and "dd" give two-digit strings, for example "03" and "07" for the third month and
        // seventh day.
        format =  new SimpleDateFormat("MM");
        String lastModifiedMonth = format.format(lastModifiedDate);
        dateStrings.setMonth(lastModifiedMonth);

        format =  new SimpleDateFormat("dd");
        String lastModifiedDay = format.format(lastModifiedDate);
        dateStrings.setDay(lastModifiedDay);

        // The name is the file's own name, unchanged.
        dateStrings.setName(file.getName());

        return dateStrings;
    }
}
