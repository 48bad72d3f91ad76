/*
 * Defines the virtual_file table that TreeStructureDao uses: an integer id primary key, a
 * parent_id that points back into the same table, a name and a text content column. On creation it
 * also inserts the root row with id 0.
 */
package com.cymeza.sqlitedatabase.treestructure;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.sqlitedatabase.Table;

public class VirtualFileTable extends Table {
    public static final String TABLE_NAME = "virtual_file";

    public static final String COLUMN_ID = "virtual_file_id";
    public static final String COLUMN_ID_TYPE = "INTEGER";
    public static final int PRIMARY_KEY_INDEX = 0;

    public static final String COLUMN_PARENT_ID = "parent_id";
    public static final String COLUMN_PARENT_ID_TYPE = "INTEGER";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NAME_TYPE = "TEXT";

    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_CONTENT_TYPE = "TEXT";

    /**
     * The singleton is created on first call to getTable, and every DAO and registration shares
     * that one instance.
     */
    private static VirtualFileTable instance;

    public static VirtualFileTable getTable(){
        if(instance == null){
            instance = new VirtualFileTable();
        }
        return instance;
    }

    private VirtualFileTable(){

    }

    /**
     * The constraints back the tree rules. A new row gets parent_id 0 by default, which places it
     * under the root. Names must be unique within one parent, and a row cannot be its own direct
     * parent.
     */
    public void onCreate(SQLiteDatabase db) throws SQLException {
        StringBuilder stringBuilder =
                new StringBuilder("CREATE TABLE " + getName() + " ( ")
                        .append(COLUMN_ID + " " + COLUMN_ID_TYPE).append(",")
                        .append(COLUMN_PARENT_ID + " " + COLUMN_PARENT_ID_TYPE + " DEFAULT 0").append(",")
                        .append(COLUMN_NAME + " " + COLUMN_NAME_TYPE).append(",")
                        .append(COLUMN_CONTENT + " " + COLUMN_CONTENT_TYPE).append(", ")
                        .append("PRIMARY KEY(")
                        .append(getPrimaryKey())
                        .append(")")
                        .append(", ")
                        .append("FOREIGN KEY(" + COLUMN_PARENT_ID + ") REFERENCES " + VirtualFileTable.TABLE_NAME + "(" + VirtualFileTable.COLUMN_ID + ")")
                        .append(", ")
                        .append("CONSTRAINT name_constraint UNIQUE ("+COLUMN_PARENT_ID +"," + COLUMN_NAME + ")")
                        .append(",  ")
                        .append("CONSTRAINT parent_constraint CHECK(" +  COLUMN_PARENT_ID + "!=" + COLUMN_ID + ")")
                        .append(" );");
        // The root row is inserted with a NULL parent, so it passes the CHECK and is found by
        // queries for "parent_id IS NULL".
        db.execSQL(stringBuilder.toString());
        db.execSQL("INSERT INTO "+getName()+" VALUES (0,NULL,'root','')");
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{
                COLUMN_ID, COLUMN_PARENT_ID, COLUMN_NAME, COLUMN_CONTENT
        };
    }

    @Override
    public String getPrimaryKey() {
        return COLUMN_ID;
    }

    /**
     * Static cache of the insert statement. The superclass builds it once and it is reused after
     * that.
     */
    public static String insertCmd;

    @Override
    public String getInsertCmd() {
        if(insertCmd == null){
            insertCmd = super.getInsertCmd();
        }
        return insertCmd;
    }

    /**
     * Index 0 matches the position of COLUMN_ID in getColumnNames.
     */
    @Override
    public int getPrimaryKeyIndex() {
        return PRIMARY_KEY_INDEX;
    }
}
