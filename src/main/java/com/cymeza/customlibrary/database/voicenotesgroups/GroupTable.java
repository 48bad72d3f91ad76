/*
 * Describes the SQLite table that stores groups: its name, four columns with their SQL types, and
 * group_id as the primary key at index 0. A single lazily created instance is shared through
 * getTable. onCreate builds the CREATE TABLE statement from the same constants, so this column
 * list and the array indices used by GroupRecord must stay aligned.
 */
package com.cymeza.customlibrary.database.voicenotesgroups;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.customlibrary.database.Table;

public class GroupTable extends Table {

    public static final String TABLE_NAME = "group_table";

    public static final String COLUMN_ID = "group_id";
    public static final String COLUMN_ID_TYPE = "INTEGER";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_TYPE = "TEXT";

    public static final String COLUMN_ICON_FILE_PATH = "icon_file_path";
    public static final String COLUMN_ICON_FILE_PATH_TYPE = "TEXT";

    public static final String COLUMN_ADDITIONAL_TEXT = "additional_text";
    public static final String COLUMN_ADDITIONAL_TEXT_TYPE = "TEXT";

    /**
     * Position of group_id both in getColumnNames and in GroupRecord's value array.
     */
    public static final int PRIMARY_KEY_INDEX = 0;

    private static GroupTable instance;

    public static GroupTable getTable() {
        // Created on first use; later calls return the same object.
        if(instance == null) { instance = new GroupTable(); }
        return instance;
    }

    private GroupTable() {}

    public void onCreate(SQLiteDatabase db) throws SQLException {
        // Produces "CREATE TABLE group_table ( group_id INTEGER,name TEXT,icon_file_path
        // TEXT,additional_text TEXT, PRIMARY KEY(group_id));". execSQL throws SQLException if the
        // table already exists.
        StringBuilder createTableCommand = new StringBuilder("CREATE TABLE " + getName() + " ( ");
        createTableCommand.append(COLUMN_ID + " " + COLUMN_ID_TYPE + ",");
        createTableCommand.append(COLUMN_NAME + " " + COLUMN_NAME_TYPE + ",");
        createTableCommand.append(COLUMN_ICON_FILE_PATH + " " + COLUMN_ICON_FILE_PATH_TYPE + ",");
        createTableCommand.append(COLUMN_ADDITIONAL_TEXT + " " + COLUMN_ADDITIONAL_TEXT_TYPE + ", ");
        createTableCommand.append("PRIMARY KEY(" + getPrimaryKey() + ")");
        createTableCommand.append(");");

        db.execSQL(createTableCommand.toString());
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        // Returns a new array on each call, so callers cannot change the stored order. The order
        // must match GroupRecord's indices.
        return new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_ICON_FILE_PATH, COLUMN_ADDITIONAL_TEXT};
    }

    @Override
    public String getPrimaryKey() {
        return COLUMN_ID;
    }

    @Override
    public int getPrimaryKeyIndex() {
        return PRIMARY_KEY_INDEX;
    }


}
