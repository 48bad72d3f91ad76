/*
 * Holds one voice note both as typed fields and as a nine-slot string array in column order, which
 * GeneralDao writes and reads. Each setter updates the typed field and its slot together.
 * setValues parses a row's strings back through those setters. Two records compare equal by file
 * path.
 */
package com.cymeza.sqlitedatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceNoteRecord implements Record {

    /**
     * Slots are 0 file path, 1 date in milliseconds, 2 duration, 3 name, 4 description, 5 group
     * id, 6 icon path, 7 listened and 8 visible. This order must match the table's column names,
     * since values are paired with columns by index.
     */
    private String[] values;

    public VoiceNoteRecord() {
        values = new String[9];
    }

    public static final String DATE_FORMAT = "yyyyMMdd";

    /*
    Parses a date in the "yyyyMMdd" format
     */
    public static long getUnixTimeStamp(String dateString) throws ParseException {
        // Parsing uses the default time zone, and the result is in milliseconds, not seconds.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date date = formatter.parse(dateString);
        return date.getTime();
    }

    /**
     * Formats a millisecond timestamp with any SimpleDateFormat pattern in the default time zone.
     */
    public static String getDateFromUnixTimeStamp(long timeStamp, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(timeStamp));
    }

    private String FilePath;
    private long date;
    private long duration;
    private String name;
    private String description;
    private int groupID;
    private String iconFilePath;
    private boolean listened;
    private boolean visible;

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        values[0] = filePath;
        FilePath = filePath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        values[1] = String.valueOf(date);
        this.date = date;
    }

    /**
     * Parses with the given pattern and stores the result in milliseconds through setDate(long).
     */
    public void setDate(String dateString, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        this.setDate(formatter.parse(dateString).getTime());
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        values[2] = String.valueOf(duration);
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        values[3] = name;
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        values[4] = description;
        this.description = description;
    }

    public int getGroupID() { return groupID; }

    /**
     * Group ids below 1 are stored as NULL in the slot, while the int field keeps the raw value,
     * so 0 and -3 both give a null column.
     */
    public void setGroupID(int groupID) {
        if (groupID < 1) {
            values[5] = null;
        } else {
            values[5] = String.valueOf(groupID);
        }
        this.groupID = groupID;
    }

    public String getIconFilePath() {
        return iconFilePath;
    }

    public void setIconFilePath(String iconFilePath) {
        values[6] = iconFilePath;
        this.iconFilePath = iconFilePath;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        // Booleans are stored as "1" or "0", the only two strings that setValues maps back.
        values[7] = listened ? "1" : "0";
        this.listened = listened;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        values[8] = visible ? "1" : "0";
        this.visible = visible;
    }

    /**
     * Returns the live array rather than a copy, so changes to it alter what save and update
     * write.
     */
    public String[] getValues() {
        if (this.values == null) {
            this.values = new String[this.getTable().getColumnNames().length];
        }
        return this.values;
    }

    @Override
    public Table getTable() {
        return VoiceNoteTable.getTable();
    }

    public String getPrimaryKeyValue() {
        // Reads the slot at the table's primary key index.
        return getValues()[getTable().getPrimaryKeyIndex()];
    }

    /**
     * Expects at least nine entries in slot order. A null or unparsable date, duration or group id
     * leaves the earlier value, and unparsable numbers are also printed. A null group id becomes
     * 0, so its slot stays null. Flag strings other than "0" or "1" leave the flag unchanged.
     */
    public void setValues(String[] fields) {
        this.setFilePath(fields[0]);
        String value = fields[1];
        if (value != null) {
            try {
                this.setDate(Long.parseLong(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        value = fields[2];
        if (value != null) {
            try {
                this.setDuration(Long.parseLong(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        this.setName(fields[3]);
        this.setDescription(fields[4]);
        value = fields[5];
        if (value != null) {
            try {
                this.setGroupID(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            this.setGroupID(0);
        }
        this.setIconFilePath(fields[6]);
        String listenedStr = fields[7];
        if (listenedStr != null) {
            if ("0".equals(listenedStr)) {
                this.setListened(false);
            } else if ("1".equals(fields[7])) {
                this.setListened(true);
            }
        }
        String visibleStr = fields[8];
        if (visibleStr != null) {
            if ("0".equals(visibleStr)) {
                this.setVisible(false);
            } else if ("1".equals(fields[8])) {
                this.setVisible(true);
            }
        }
    }

    @Override
    public boolean equals(Object o) {

        // Two notes are equal only when both have the same non-null file path. A note whose path
        // is null is never equal to anything.
        if (o instanceof VoiceNoteRecord) {
            String filePath = getFilePath();
            if (filePath != null) {
                if (filePath.equals(((VoiceNoteRecord)o).getFilePath())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        String filePath = getFilePath();
        // Hashes the same file path that equals compares, or gives 0 for a null path.
        return filePath != null ? filePath.hashCode() : 0;
    }
}
