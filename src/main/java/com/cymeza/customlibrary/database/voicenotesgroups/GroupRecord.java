/*
 * Holds one row of the group table as four strings in column order (id, name, icon file path,
 * additional text) and also keeps the id as an int. The typed setters write into the same values
 * array, so getValues, getPrimaryKeyValue and equals all see the same data. setValues fills a
 * record from a row read back from the database. registerRecordClass links this class to the
 * GroupTable singleton in RecordBuilder.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import com.cymeza.customlibrary.database.Record;
import com.cymeza.customlibrary.database.RecordBuilder;
import com.cymeza.customlibrary.database.Table;

public class GroupRecord implements Record {

    /**
     * Index 0 holds the id as text (GroupTable.PRIMARY_KEY_INDEX), 1 the name, 2 the icon path and
     * 3 the additional text. The length matches the four column names of GroupTable.
     */
    private String[] values = new String[4];
    /**
     * Stays 0 until setGroupID runs; the no-argument constructor leaves values[0] null.
     */
    private int groupID;

    public GroupRecord() {}

    public GroupRecord(int groupID, String name, String iconFilePath, String additionalText) {
        setGroupID(groupID);
        setName(name);
        setIconFilePath(iconFilePath);
        setAdditionalText(additionalText);
    }

    public static void registerRecordClass() {
        RecordBuilder.registerRecordType(GroupRecord.class, GroupTable.getTable());
    }

    public String getName() {
        return values[1];
    }

    public void setName(String name) {
        values[1] = name;
    }

    public String getIconFilePath() {
        return values[2];
    }

    public void setIconFilePath(String iconFilePath) {
        values[2] = iconFilePath;
    }

    public String getAdditionalText() {
        return values[3];
    }

    public void setAdditionalText(String additionalText) {
        values[3] = additionalText;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
        // Keeps the text copy in the primary-key slot in step with the int, so after setGroupID(7)
        // getPrimaryKeyValue returns "7".
        values[GroupTable.PRIMARY_KEY_INDEX] = String.valueOf(groupID);
    }


    @Override
    public String[] getValues() {
        // values is assigned at construction, so this branch only runs if it were null; it then
        // sizes the array from the table's column count.
        if(values == null) { values = new String[getTable().getColumnNames().length]; }
        return values;
    }

    @Override
    public Table getTable() {
        return GroupTable.getTable();
    }

    @Override
    public String getPrimaryKeyValue() {
        return getValues()[getTable().getPrimaryKeyIndex()];
    }

    @Override
    public void setValues(String[] values) {
        // A null id leaves groupID and values[0] unchanged. A non-numeric id such as "abc" prints
        // the exception and also leaves them unchanged, while the other three columns are still
        // copied. The array must have at least four entries.
        String groupIDAsString = values[GroupTable.PRIMARY_KEY_INDEX];
        if(groupIDAsString != null) {
            try {
                setGroupID(Integer.parseInt(groupIDAsString));
            } catch (NumberFormatException ex) { ex.printStackTrace(); }
        }
        setName(values[1]);
        setIconFilePath(values[2]);
        setAdditionalText(values[3]);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares column by column as strings, and null counts as equal only to null. For
        // example, two records with id "3", the same name and both icon paths null are equal. Any
        // object that is not a GroupRecord gives false.
        boolean equals = obj instanceof GroupRecord;
        if(equals) {
            GroupRecord otherRecord = (GroupRecord) obj;
            String[] thisValues = getValues();
            String[] otherValues = otherRecord.getValues();
            equals = true;
            for(int i = 0; i < otherValues.length; i++) {
                if(thisValues[i] != null) {
                    equals &= thisValues[i].equals(otherValues[i]);
                } else {
                    equals &= otherValues[i] == null ? true : false;
                }
                // Stops at the first column that differs.
                if(!equals) { break; }
            }
        }
        return equals;
    }
}
