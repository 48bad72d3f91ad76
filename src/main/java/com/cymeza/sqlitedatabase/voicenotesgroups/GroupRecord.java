package com.cymeza.sqlitedatabase.voicenotesgroups;

import com.cymeza.sqlitedatabase.Record;
import com.cymeza.sqlitedatabase.RecordBuilder;
import com.cymeza.sqlitedatabase.Table;

/**
 * The class that represents a VoiceNotes group (or better the record of the database which
 * corresponds to a VoiceNotes group).
 *
 */
public class GroupRecord implements Record {

    /**
     * The id is kept both as an int and as the string in values[0]. setGroupID keeps the two in
     * step.
     */
    private int groupID;
    /**
     * The slot order matches GroupTable.getColumnNames(): id, name, icon path, additional text.
     */
    private String[] values = new String[4];


    /**
     * Constructs a new instance.
     */
    public GroupRecord() {
        //empty
    }


    /**
     * Constructs a new instance.
     * @param id: The unique id of the group.
     * @param name: The name of the group.
     * @param path: The path of the icon.
     * @param buttonText: The text to be put on the icon.
     */
    public GroupRecord(int id, String name, String path, String buttonText) {
        setGroupID(id);
        setName(name);
        setIconFilePath(path);
        setAdditionalText(buttonText);
    }


    /**
     * This method provides the ability to use this record type with
     * {@link RecordBuilder}.
     */
    public static void registerRecordClass() {
        // This links this class to GroupTable in RecordBuilder.
        RecordBuilder.registerRecordType(GroupRecord.class, GroupTable.getTable());
    }


    /**
     * Returns the name of the group.
     * @return The group name.
     */
    public String getName() {
        return values[1];
    }


    /**
     * Sets the name of the group.
     * @param name: The group name.
     */
    public void setName(String name) {
        values[1] = name;
    }


    /**
     * Returns the path of the group icon.
     * @return The file path of the group icon.
     */
    public String getIconFilePath() {
        return values[2];
    }


    /**
     * Sets the path of the group icon.
     * @param path: The file path of the group icon.
     */
    public void setIconFilePath(String path) {
        values[2] = path;
    }


    /**
     * Returns the text to be put on the group icon.
     * @return The text to be put on the group icon.
     */
    public String getAdditionalText() {
        return values[3];
    }


    /**
     * Sets the text to be put on the group icon.
     * @param additionalText: The text to be put on the group icon.
     */
    public void setAdditionalText(String additionalText) {
        values[3] = additionalText;
    }


    /**
     * Returns the unique ID that identifies this group.
     * @return The id of this group ({@link GroupRecord}).
     */
    public int getGroupID() {
        return groupID;
    }


    /**
     * Sets the unique ID that identifies this group.
     * @param id: The id of this group ({@link GroupRecord}).
     */
    public void setGroupID(int id) {
        this.groupID = id;
        // For example, id 7 is stored as "7", so getValues() and getPrimaryKeyValue() see the same
        // id.
        values[0] = String.valueOf(id);
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Record#getValues()
     */
    @Override
    public String[] getValues() {
        if (values == null) {
            values = new String[getTable().getColumnNames().length];
        }
        return values;
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Record#getTable()
     */
    @Override
    public Table getTable() {
        return GroupTable.getTable();
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Record#getPrimaryKeyValue()
     */
    @Override
    public String getPrimaryKeyValue() {
        // PRIMARY_KEY_INDEX is 0, so this returns values[0], the id as a string.
        return getValues()[getTable().getPrimaryKeyIndex()];
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Record#setValues(java.lang.String[])
     */
    @Override
    public void setValues(String[] fields) {
        // fields needs at least four entries in column order. A null or non-numeric id keeps the
        // previous id, but the other three fields are still copied.
        String idString = fields[GroupTable.PRIMARY_KEY_INDEX];
        if (idString != null) {
            try {
                setGroupID(Integer.parseInt(idString));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        setName(fields[1]);
        setIconFilePath(fields[2]);
        setAdditionalText(fields[3]);
    }


    /**
     * Equals between a {@link GroupRecord} object and another object.
     *
     * @param groupRecord: The object to do the comparison.
     * @return true if they are equals, false otherwise.
     */
    @Override
    public boolean equals(Object groupRecord) {
        // Anything that is not a GroupRecord gives false. Otherwise all four slots, including the
        // id, must match, and two nulls count as equal.
        boolean equals = false;
        if (groupRecord instanceof GroupRecord) {
            GroupRecord record = (GroupRecord)groupRecord;
            String[] otherValues = record.getValues();
            String[] values = getValues();
            equals = true;
            for (int i = 0; i < otherValues.length; i++) {
                boolean parzialEquals = false;
                if (values[i] != null) {
                    parzialEquals = values[i].equals(otherValues[i]);
                } else {
                    parzialEquals = (otherValues[i] == null);
                }

                // The non-short-circuit & keeps the loop running, but the result is the same as
                // with &&.
                equals = equals & (parzialEquals);

            }
        }
        return equals;
    }
}
