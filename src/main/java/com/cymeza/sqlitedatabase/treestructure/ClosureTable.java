/*
 * Defines the closure table, whose rows pair a parent and a child virtual_file id with a depth,
 * and hands out one shared instance. onCreate makes all three columns NOT NULL and ties both id
 * columns to virtual_file(virtual_file_id) with foreign keys. No primary key is declared, so
 * getPrimaryKey returns null and getPrimaryKeyIndex returns -1. The base class builds the insert
 * statement once, and it is reused after that.
 */
package com.cymeza.sqlitedatabase.treestructure;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cymeza.sqlitedatabase.Table;

public class ClosureTable extends Table{
    /**
     * This field is shared by all callers. It is filled on the first getInsertCmd call and
     * returned unchanged afterwards, so it is rebuilt only if it is null.
     */
    public static String insertCmd;
    private static ClosureTable table;
    private ClosureTable(){}
    public static ClosureTable getTable(){
        if (table == null)
            table = new ClosureTable();
        return table;
    }

    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_PARENT_TYPE = "INTEGER";
    public static final String COLUMN_CHILD = "child";
    public static final String COLUMN_CHILD_TYPE = "INTEGER";
    public static final String COLUMN_DEPTH = "depth";
    public static final String COLUMN_DEPTH_TYPE = "INTEGER";

    public static final String TABLE_NAME = "closure";


    public void onCreate(SQLiteDatabase db) throws SQLException {
        StringBuilder createCmdBuilder = new StringBuilder();
        createCmdBuilder.append("CREATE TABLE ")
                .append(getName())
                .append(" ( ");
        // The result reads "parent INTEGER NOT NULL,child INTEGER NOT NULL,depth INTEGER NOT
        // NULL", followed by the two FOREIGN KEY clauses.
        createCmdBuilder.append(COLUMN_PARENT)
                .append(" ")
                .append(COLUMN_PARENT_TYPE)
                .append(" NOT NULL")
                .append(",").append(COLUMN_CHILD).append(" ").append(COLUMN_CHILD_TYPE)
                .append(" NOT NULL")
                .append(",").append(COLUMN_DEPTH).append(" ").append(COLUMN_DEPTH_TYPE)
                .append(" NOT NULL")
                .append(", FOREIGN KEY(").append(COLUMN_PARENT).append(") REFERENCES ").append("virtual_file").append("(").append("virtual_file_id").append(")")
                .append(", FOREIGN KEY(").append(COLUMN_CHILD).append(") REFERENCES ").append("virtual_file").append("(").append("virtual_file_id").append(")")
                .append(");");
        db.execSQL(createCmdBuilder.toString());
    }

    @Override
    public String getInsertCmd() {
        if (insertCmd == null)
            insertCmd = super.getInsertCmd();
        return insertCmd;
    }

    @Override
    public String getName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumnNames() {
        // This order must match ClosureRecord's value slots: parent, child, depth.
        return new String[]{COLUMN_PARENT, COLUMN_CHILD, COLUMN_DEPTH};
    }

    @Override
    public String getPrimaryKey() {
        return null;
    }

    @Override
    public int getPrimaryKeyIndex() {
        return -1;
    }
}
