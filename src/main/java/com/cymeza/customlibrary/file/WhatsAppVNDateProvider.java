/*
 * Extracts date parts from a file name: the year is the four characters starting at the first
 * "20", followed by a two-character month and a two-character day. The leaf name runs from 11
 * characters past the start of the year up to ".opus".
 */
package com.cymeza.customlibrary.file;

import com.cymeza.customlibrary.file.filedecorator.FileDecorator;

public class WhatsAppVNDateProvider implements VirtualFolderMakerByDate.DateProvider {
        @Override
        public FileDateStrings getDateStrings(FileDecorator content) throws VirtualFolderMakerByDate.UnableToCreateException {
            FileDateStrings fds = new FileDateStrings();
            String name = content.getName();
            int year = name.indexOf("20");
            if(year >= 0) {

                // Example: with "20" at index 4, the year is characters 4 to 7, the month 8 to 9
                // and the day 10 to 11, and the name starts at 15. A missing ".opus", a name that
                // is too short, or a non-numeric month all end in UnableToCreateException.
                int month = year + 4;
                int day = year + 6;

                try {
                    String tmp = name.substring(month, day);
                    // throws if the month is not a number
                    new Integer(tmp);
                    fds.setMonth(tmp);
                    fds.setYear(name.substring(year, month));
                    fds.setDay(name.substring(day, year + 8));
                    int fileName = name.indexOf(".opus");
                    fds.setName(name.substring(year + 11, fileName));
                } catch (Exception e){
                    throw new VirtualFolderMakerByDate.UnableToCreateException("Cannot create from file name " + name);
                }
            } else {
                throw new VirtualFolderMakerByDate.UnableToCreateException("Cannot create from file name " + name);
            }
            return fds;
        }
    }
