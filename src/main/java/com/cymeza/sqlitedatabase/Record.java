/*
 * A row bound to its table, read and written as string column values.
 */
package com.cymeza.sqlitedatabase;

public interface Record {
    Table getTable();
    void setValues(String[] fields);
    String[] getValues();
    String getPrimaryKeyValue();
}
