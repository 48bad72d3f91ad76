/*
 * Defines the voice_note table and hands out one shared instance of it. onCreate builds a CREATE
 * TABLE statement from the column name and type constants and runs it on the given database. The
 * statement makes file_path the primary key and group_id a foreign key to group_table.
 * getColumnNames lists the same columns in the same order, so file_path stays at index 0, which is
 * what getPrimaryKeyIndex and PRIMARY_KEY_INDEX report.
 */
package com.cymeza.sqlitedatabase;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class VoiceNoteTable extends Table {
    private static VoiceNoteTable table;
    private VoiceNoteTable(){}
    /**
     * The constructor is private, so the first call creates the only instance and every later call
     * returns that same object.
     */
    public static VoiceNoteTable getTable(){
        if (table == null)
            table = new VoiceNoteTable();
        return table;
    }

    public static final String COLUMN_FILE_PATH = "file_path";
    public static final String COLUMN_FILE_PATH_TYPE = "TEXT";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_DATE_TYPE = "INTEGER";
    public static final String COLUMN_DURATION_TIME = "duration_time";
    public static final String COLUMN_DURATION_TIME_TYPE = "INTEGER";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_TYPE = "TEXT";
    public static final String COLUMN_SOME_TEXT = "some_text";
    public static final String COLUMN_SOME_TEXT_TYPE = "TEXT";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_GROUP_ID_TYPE = "INTEGER";
    public static final String COLUMN_ICON_FILE_PATH = "icon_file_path";
    public static final String COLUMN_ICON_FILE_PATH_TYPE = "TEXT";
    public static final String COLUMN_LISTENED = "listened";
    public static final String COLUMN_LISTENED_TYPE = "INTEGER";
    public static final String COLUMN_VISIBLE = "visible";
    public static final String COLUMN_VISIBLE_TYPE = "INTEGER";
    /**
     * These are the values stored in the INTEGER columns visible and listened: 0 for off and 1 for
     * on.
     */
    public static final int VALUE_INVISIBLE = 0;
    public static final int VALUE_VISIBLE = 1;
    public static final int VALUE_NOT_LISTENED = 0;
    public static final int VALUE_LISTENED = 1;
    /**
     * Must equal the position of COLUMN_FILE_PATH in getColumnNames and the value
     * getPrimaryKeyIndex returns.
     */
    public static final int PRIMARY_KEY_INDEX = 0;
    public static final String TABLE_NAME = "voice_note";

    public void onCreate(SQLiteDatabase db) throws SQLException {
        StringBuilder createCmdBuilder = new StringBuilder();
        createCmdBuilder.append("CREATE TABLE ")
                .append(getName())
                .append(" ( ");
        // A comma goes before every column after the first, so the text reads "file_path TEXT,date
        // INTEGER,..." with no stray comma before the constraints.
        createCmdBuilder.append(COLUMN_FILE_PATH)
                .append(" ")
                .append(COLUMN_FILE_PATH_TYPE)
                .append(",").append(COLUMN_DATE).append(" ").append(COLUMN_DATE_TYPE)
                .append(",").append(COLUMN_DURATION_TIME).append(" ").append(COLUMN_DURATION_TIME_TYPE)
                .append(",").append(COLUMN_NAME).append(" ").append(COLUMN_NAME_TYPE)
                .append(",").append(COLUMN_SOME_TEXT).append(" ").append(COLUMN_SOME_TEXT_TYPE)
                .append(",").append(COLUMN_GROUP_ID).append(" ").append(COLUMN_GROUP_ID_TYPE)
                .append(",").append(COLUMN_ICON_FILE_PATH).append(" ").append(COLUMN_ICON_FILE_PATH_TYPE)
                .append(",").append(COLUMN_LISTENED).append(" ").append(COLUMN_LISTENED_TYPE)
                .append(",").append(COLUMN_VISIBLE).append(" ").append(COLUMN_VISIBLE_TYPE)
                .append(", PRIMARY KEY(").append(getPrimaryKey()).append(")")
                .append(", FOREIGN KEY(").append(COLUMN_GROUP_ID).append(") REFERENCES ").append("group_table").append("(").append("group_id").append(")")
                .append(");");
        // The statement has no IF NOT EXISTS clause, so execSQL throws SQLException when the table
        // already exists.
        db.execSQL(createCmdBuilder.toString());
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        // Keep this order in step with the CREATE statement, with the primary key at index 0.
        return new String[]{COLUMN_FILE_PATH, COLUMN_DATE, COLUMN_DURATION_TIME, COLUMN_NAME, COLUMN_SOME_TEXT, COLUMN_GROUP_ID, COLUMN_ICON_FILE_PATH, COLUMN_LISTENED, COLUMN_VISIBLE};
    }

    @Override
    public String getPrimaryKey() {
        return COLUMN_FILE_PATH;
    }

    @Override
    public int getPrimaryKeyIndex() {
        return 0;
    }
}
