/*
 * Names the vn_variables table and its single variable, the default visibility of groups, whose
 * default value is "V", and reads that setting back. getVariablesNames and getDefaultValues return
 * parallel arrays that pair each name with its default at the same index.
 * getVisibilityOfVNNotInGroup looks up the row keyed by that name and turns its text into a
 * boolean.
 */
package com.cymeza.sqlitedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class VoiceNotesVariablesTable extends VariablesTable{
    private static VoiceNotesVariablesTable table;
    private VoiceNotesVariablesTable(){

    }
    public static VoiceNotesVariablesTable getTable(){
        if (table == null)
            table = new VoiceNotesVariablesTable();
        return table;
    }

    public static final String DEFAULT_GROUP_VISIBILITY_NAME = "def_cat_visibility";
    public static final String DEFAULT_GROUP_VISIBILITY_DEF_VAL = "V";

    public static final String TABLE_NAME = "vn_variables";

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getVariablesNames() {
        return new String[]{DEFAULT_GROUP_VISIBILITY_NAME};
    }

    @Override
    public String[] getDefaultValues() {
        return new String[]{DEFAULT_GROUP_VISIBILITY_DEF_VAL};
    }

    //returns true if the selected value is V
    public static boolean getVisibilityOfVNNotInGroup(SQLiteDatabase db)
            throws IllegalArgumentException{
        VariablesTable vt = getTable();
        // Fetches the "date" column of at most one row (limit "1") whose primary key column equals
        // the variable name.
        Cursor c = db.query(vt.getName(),
                new String[]{"date"},
                vt.getPrimaryKey()+"=?",
                new String[]{DEFAULT_GROUP_VISIBILITY_NAME},
                null,
                null,
                null,
                "1");
        String value = null;
        boolean visibility;
        if (c == null)
            throw new IllegalArgumentException("Unable to retrieve the value");
        if (c.moveToFirst()){
            int index = c.getColumnIndex("date");
            if (index >= 0)
                value = c.getString(index);
            // "V" gives true and "I" gives false; any other text, including null when the column
            // is absent or empty, closes the cursor and throws.
            if ("V".equals(value)){
                visibility = true;
            } else if ("I".equals(value)){
                visibility = false;
            } else {
                c.close();
                throw new IllegalArgumentException("Not valid value found");
            }
            if (!c.isClosed()) {
                c.close();
            }
            return visibility;
        } else {
            if (!c.isClosed()) {
                c.close();
            }
            throw new IllegalArgumentException("Unable to retrieve the value");
        }
    }
}
