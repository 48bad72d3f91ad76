/*
 * Turns a file into the year, month, day and name strings that VirtualFolderMakerByDate groups
 * files by. The date comes from the file's last-modified time. Document-backed files read that
 * time from their delegate. Every other file goes through FileUtility with the stored context, and
 * if that lookup gives null, the method throws UnableToCreateException.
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

public class AddedDateFileDateProvider implements VirtualFolderMakerByDate.DateProvider {

    private Context mContext;

    public AddedDateFileDateProvider(Context context) {
        mContext = context;
    }

    @Override
    public FileDateStrings getDateStrings(FileDecorator file) throws VirtualFolderMakerByDate.UnableToCreateException {
        FileDateStrings dateStrings = new FileDateStrings();
        Date addedDate;

        if(file.delegate instanceof FileDecoratorDelegateWithDocumentFile) { // TODO: handle the case of DocumentFile
            // This reads the document's last-modified time through the delegate, which caches it
            // after the first nonzero read.
            long added = ((FileDecoratorDelegateWithDocumentFile)file.delegate).lastModified();

            // Both branches build a Date, so the null check below can only be hit through the
            // FileUtility path.
            if(added != 0)
                addedDate = new Date(added);
            else
                addedDate = new Date(added);
        }
        else {
            addedDate = FileUtility.getFileLastModifiedDate(mContext, file.getAbsolutePath());
        }

        if(addedDate == null)
            throw new VirtualFolderMakerByDate.UnableToCreateException("Can't get the added date from file:\n" +
                    file.getAbsolutePath());

        // SimpleDateFormat uses the device's default locale and time zone. The same moment can
        // therefore land on a different day, or even a different year, on another device.
        SimpleDateFormat format =  new SimpleDateFormat("yyyy");
        String lastModifiedYear = format.format(addedDate);
        dateStrings.setYear(lastModifiedYear);

        // Month and day are zero-padded to two digits, so the third month gives "03" and the
        // seventh day gives "07".
        format =  new SimpleDateFormat("MM");
        String lastModifiedMonth = format.format(addedDate);
        dateStrings.setMonth(lastModifiedMonth);

        format =  new SimpleDateFormat("dd");
        String lastModifiedDay = format.format(addedDate);
        dateStrings.setDay(lastModifiedDay);

        // The name is the file's own name, unchanged.
        dateStrings.setName(file.getName());

        return dateStrings;
    }
}
