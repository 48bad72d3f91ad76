/*
 * Defines a two-column name/value table whose rows are keyed by the name column. Subclasses give
 * the table name, the variable names and their default values. onCreate creates the table and then
 * inserts one row for each variable with its default value.
 */
package com.cymeza.sqlitedatabase;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public abstract class VariablesTable extends Table {

    public static final String COLUMN_NAME = "variable_name";
    public static final String COLUMN_NAME_TYPE = "TEXT";
    public static final String COLUMN_VALUE = "date";
    public static final String COLUMN_VALUE_TYPE = "TEXT";

    /**
     * Index 0 matches the name column's first place in getColumnNames.
     */
    public static final int PRIMARY_KEY_INDEX = 0;

    public void onCreate(SQLiteDatabase db) throws SQLException {
        StringBuilder createTableSB = new StringBuilder();
        createTableSB.append("CREATE TABLE ");
        createTableSB.append(getName());
        createTableSB.append(" ( ");
        createTableSB.append(COLUMN_NAME);
        createTableSB.append(" ");
        createTableSB.append(COLUMN_NAME_TYPE);
        createTableSB.append(",");
        createTableSB.append(COLUMN_VALUE);
        createTableSB.append(" ");
        createTableSB.append(COLUMN_VALUE_TYPE);
        // The key is declared as a table constraint after both columns. For a table named vars
        // this gives "CREATE TABLE vars ( variable_name TEXT,date TEXT, PRIMARY
        // KEY(variable_name));".
        createTableSB.append(", PRIMARY KEY(");
        createTableSB.append(getPrimaryKey());
        createTableSB.append("));");
        db.execSQL(createTableSB.toString());

        String[] variables = getVariablesNames();
        String[] defaultValues = getDefaultValues();
        // One compiled insert is reused for every row. Parameter 1 is the name and parameter 2 the
        // value, following the getColumnNames order that getInsertCmd uses.
        SQLiteStatement insertStmt = db.compileStatement(getInsertCmd());
        if (insertStmt != null) {
            try {
                for(int i = 0; i < variables.length; i++) {
                    String variable = variables[i];
                    // defaultValues must be at least as long as the variable names, and the two
                    // arrays are paired by index.
                    String defaultValue = defaultValues[i];
                    insertStmt.bindString(1,variable);
                    insertStmt.bindString(2,defaultValue);
                    insertStmt.executeInsert();
                }
            } finally {
                insertStmt.close();
            }
        }
    }

    @Override
    public String[] getColumnNames() {
        String[] ret = {
            COLUMN_NAME,
            COLUMN_VALUE
        };
        return ret;
    }

    @Override
    public String getPrimaryKey() {
        return COLUMN_NAME;
    }

    @Override
    public int getPrimaryKeyIndex() {
        return PRIMARY_KEY_INDEX;
    }

    public abstract String[] getVariablesNames();
    public abstract String[] getDefaultValues();
}
