/*
 * Describes the single shared database table for voice note groups, with four columns (id, name,
 * icon file path, additional text) and the id as primary key. getTable creates the one instance on
 * first use. onCreate builds the CREATE TABLE statement from the same column constants that
 * getColumnNames returns.
 */
package com.cymeza.sqlitedatabase.voicenotesgroups;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.sqlitedatabase.Table;

/**
 * The class that represents the table of the database used to store
 * the VoiceNotes groups. This is a singleton.
 *
 */
public class GroupTable extends Table {

    public static final String COLUMN_ID_TYPE = "INTEGER";
    public static final String COLUMN_NAME_TYPE = "TEXT";
    public static final String COLUMN_ICON_FILE_PATH_TYPE = "TEXT";
    public static final String COLUMN_ADDITIONAL_TEXT_TYPE = "TEXT";

    public static final String TABLE_NAME = "group_table";
    public static final String COLUMN_ID = "group_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ICON_FILE_PATH = "icon_file_path";
    public static final String COLUMN_ADDITIONAL_TEXT = "additional_text";
    /**
     * Position of COLUMN_ID in getColumnNames; GroupRecord.setValues reads the group id from this
     * index of the fields array.
     */
    public static final int PRIMARY_KEY_INDEX = 0;

    private static GroupTable instance;

    /**
     * Returns the GroupTable instance.
     * @return The GroupTable instance.
     */
    public static GroupTable getTable() {
        // Created on the first call; every later call returns the same object.
        if (instance == null) {
            instance = new GroupTable();
        }
        return instance;
    }

    /**
     * Private, so getTable is the only way to obtain an instance.
     */
    private GroupTable() {
        super();
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Table#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    public void onCreate(SQLiteDatabase database) throws SQLException {
        // Yields "CREATE TABLE group_table ( group_id INTEGER,name TEXT,icon_file_path
        // TEXT,additional_text TEXT, PRIMARY KEY(group_id));".
        StringBuilder query = new StringBuilder("CREATE TABLE ").append(getName()).append(" ( ");
        query.append(COLUMN_ID).append(" ").append(COLUMN_ID_TYPE).append(",");
        query.append(COLUMN_NAME).append(" ").append(COLUMN_NAME_TYPE).append(",");
        query.append(COLUMN_ICON_FILE_PATH).append(" ").append(COLUMN_ICON_FILE_PATH_TYPE).append(",");
        query.append(COLUMN_ADDITIONAL_TEXT).append(" ").append(COLUMN_ADDITIONAL_TEXT_TYPE);
        query.append(", PRIMARY KEY(").append(getPrimaryKey()).append("));");
        database.execSQL(query.toString());
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Table#getName()
     */
    @Override
    public String getName() {
        return TABLE_NAME;
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Table#getColumnNames()
     */
    @Override
    public String[] getColumnNames() {
        // The order must match GroupRecord, which keeps id, name, icon path and additional text at
        // value indexes 0 to 3; a new array is returned on each call.
        return new String[] {COLUMN_ID, COLUMN_NAME, COLUMN_ICON_FILE_PATH, COLUMN_ADDITIONAL_TEXT};
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Table#getPrimaryKey()
     */
    @Override
    public String getPrimaryKey() {
        return COLUMN_ID;
    }


    /*
     * (non-Javadoc)
     * @see com.cymeza.sqlitedatabase.Table#getPrimaryKeyIndex()
     */
    @Override
    public int getPrimaryKeyIndex() {
        return PRIMARY_KEY_INDEX;
    }

}
