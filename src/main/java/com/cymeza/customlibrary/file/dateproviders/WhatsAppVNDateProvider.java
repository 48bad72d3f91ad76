/*
 * Reads the date and a name from the layout of a voice-note file name, with no filesystem access.
 * The first "20" in the name is taken as the start of an eight-digit year-month-day run. A name
 * part ending at ".opus" follows a few characters after that run. Any mismatch becomes
 * UnableToCreateException.
 */
package com.cymeza.customlibrary.file.dateproviders;

import com.cymeza.customlibrary.file.FileDateStrings;
import com.cymeza.customlibrary.file.VirtualFolderMakerByDate;
import com.cymeza.customlibrary.file.filedecorator.FileDecorator;

public class WhatsAppVNDateProvider implements VirtualFolderMakerByDate.DateProvider {

    @Override
    public FileDateStrings getDateStrings(FileDecorator file) throws VirtualFolderMakerByDate.UnableToCreateException {
        FileDateStrings dateStrings = new FileDateStrings();
        String month;
        String name = file.getName();

        if(name == null){
            throw new VirtualFolderMakerByDate.UnableToCreateException("Cannot create from file name " + name);
        }

        int nameIndex;

        // This takes the first "20" anywhere in the name, so an earlier "20" in a prefix shifts
        // every field that follows.
        nameIndex = name.indexOf("20"); // We are assuming that the year contains '20'.

        if(nameIndex < 0){
            throw new VirtualFolderMakerByDate.UnableToCreateException("Cannot create from file name " + name);
        }

        try{
            // With the first "20" at index i, the year is i..i+3, the month i+4..i+5 and the day
            // i+6..i+7.
            nameIndex += 4;
            int endIndex = nameIndex + 2;
            month = name.substring(nameIndex, endIndex);
            // Only the month is checked as a number. The year and day are kept as they are found.
            new Integer(month); // Throws exception if month is not a number

            dateStrings.setMonth(month);
            dateStrings.setYear(name.substring(nameIndex - 4, nameIndex));
            nameIndex += 2;
            dateStrings.setDay(name.substring(nameIndex, nameIndex + 2));
            // If ".opus" is missing, indexOf gives -1 and the substring below throws. The catch
            // turns that into UnableToCreateException.
            int extensionIndex = name.indexOf(".opus");

            // The name starts at i+13, five characters past the day, and runs up to ".opus".
            nameIndex += 5;

            dateStrings.setName(name.substring(nameIndex, extensionIndex));

        }catch (Exception e){
            throw new VirtualFolderMakerByDate.UnableToCreateException("Cannot create from file name " + name);
        }

        return dateStrings;
    }
}
