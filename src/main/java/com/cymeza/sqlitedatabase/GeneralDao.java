/*
 * Saves, updates, deletes and reads Record objects in an Android SQLiteDatabase. Writes take a
 * record's string values and pair value i with column i of its Table. Reads query the table's
 * columns by name and fill a string array in that column order. RecordBuilder then creates the
 * record class registered for the table, and setValues receives the array. A DBFilter supplies the
 * WHERE clause, its arguments and the grouping, ordering and limit of a query, and a null filter
 * applies to every row.
 */
package com.cymeza.sqlitedatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class GeneralDao {

    private SQLiteDatabase db;

    public SQLiteDatabase getDatabase() { return this.db; }

    private GeneralDao() {}

    /**
     * The callback runs once here, before any read builds records through RecordBuilder.
     * RecordBuilder returns nothing for a table that was never registered.
     */
    public GeneralDao(SQLiteDatabase db, RegisterRecordClassCallback registerRecordClassCallback) throws IllegalArgumentException {
        if (registerRecordClassCallback == null)
            throw new IllegalArgumentException("You must provide a callback for registering the classes implementing Record.");

        this.db = db;
        registerRecordClassCallback.registerRecordTypes();
    }

    public long save(Record record) throws SQLException
    {
        // The statement comes from Table.getInsertCmd, so getValues must return its values in
        // getColumnNames order.
        SQLiteStatement insertStmt = db.compileStatement(record.getTable().getInsertCmd());
        String [] fields = record.getValues();
        long id = 0;
        if (insertStmt != null) {
            // SQLite parameters are numbered from 1, hence i+1. A null field is left unbound, and
            // SQLite stores NULL for an unbound parameter.
            for (int i = 0; i < fields.length; i++) {
                String field = fields[i];
                if (field != null)
                    insertStmt.bindString(i+1,field);
            }
            try {
                // executeInsert gives the new row id, or -1 if the row was not inserted. Closing
                // in finally releases the statement even when the insert throws.
                id = insertStmt.executeInsert();
            } finally {
                insertStmt.close();
            }
        }
        return id;
    }

    public void update(Record record) throws SQLException, IllegalArgumentException {
        Table table = record.getTable();
        if (table.getPrimaryKey() != null) {
            ContentValues contentValues = new ContentValues();
            String[] fields = record.getValues();
            String[] colNames = table.getColumnNames();
            // Every column is written, and a null value is put as NULL, so the stored column is
            // cleared rather than kept. The record must supply at least as many values as the
            // table has columns.
            for (int i = 0; i < colNames.length; i++) {
                String field = fields[i];
                if (field != null)
                    contentValues.put(colNames[i], field);
                else
                    contentValues.putNull(colNames[i]);
            }

            String[] whereArgs = {record.getPrimaryKeyValue()};
            // Only the row whose primary key equals the record's key value is changed.
            db.update(table.getName(), contentValues, table.getPrimaryKey() + "=?", whereArgs);
        } else {
            throw new IllegalArgumentException("The table " + table.getName() + " of this record don't have a primary key.");
        }
    }

    public void update(Table table, ContentValues values, DBFilter filter) throws SQLException {
        String selection = null;
        String[] selectionArgs = null;
        if (filter != null) {
            selection = filter.getSelection();
            selectionArgs = filter.getSelectionArgs();
        }
        // With a null filter, both the selection and its arguments are null, which updates every
        // row of the table.
        db.update(table.getName(), values, selection, selectionArgs);
    }

    public void remove(Record record) throws SQLException {
        Table table = record.getTable();
        String[] whereArgs = new String[1];
        whereArgs[0] = record.getPrimaryKeyValue();
        // Deletes by the record's primary key value, the same match that update uses.
        db.delete(table.getName(), table.getPrimaryKey() + "=?", whereArgs);
    }

    public void remove(Table table, DBFilter filter) throws SQLException {
        String selection = null;
        String[] selectionArgs = null;
        if (filter != null) {
            selection = filter.getSelection();
            selectionArgs = filter.getSelectionArgs();
        }
        // A null filter deletes every row of the table.
        db.delete(table.getName(), selection, selectionArgs);
    }

    public Record getRecordByPrimaryKey(Table table, String id) throws NotFoundException, InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException, SQLException, IllegalArgumentException
    {
        Record record = null;
        Cursor cursor = null;

        if (table.getPrimaryKey() != null) {
            String[] colNames = table.getColumnNames();

            String[] params = new String[1];
            params[0] = id;
            // Limit "1" stops at the first match. The key is passed as a bound argument rather
            // than written into the SQL.
            cursor = db.query(table.getName(), colNames, table.getPrimaryKey() + "=?", params, null, null, null, "1");

            if (cursor !=null) {
                if (cursor.moveToFirst()) {
                    String fields[] = new String[table.getColumnNames().length];
                    for (int i = 0; i < fields.length; i++) {
                        // Columns are looked up by name. A name missing from the cursor gives -1
                        // and leaves that field null.
                        int columnIndex = cursor.getColumnIndex(colNames[i]);
                        if(columnIndex >= 0)
                            fields[i] = cursor.getString(columnIndex);
                    }
                    try {
                        // The cursor is closed in finally, so a reflection error while building
                        // the record does not leave it open.
                        record = RecordBuilder.getInstance(table);
                        record.setValues(fields);
                    } finally {
                        if (!cursor.isClosed())
                            cursor.close();
                    }
                } else {
                    // With no matching row, the cursor is closed before NotFoundException is
                    // thrown.
                    if (!cursor.isClosed())
                        cursor.close();
                    throw new NotFoundException("Record with primary key " + id + " in table " + table.getName() + " not found.");
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            throw new IllegalArgumentException("The table " + table.getName() + " don't have a primary key.");
        }

        // This is null only when the query returned no cursor.
        return record;
    }

    public List<Record> getAllRecords(Table table) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException, SQLException {
        return getRecords(table, null);
    }

    public List<Record> getRecords(Table table, DBFilter filter) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException, SQLException {

        List<Record> records = new ArrayList<>();
        String[] colNames = table.getColumnNames();
        int nCols = table.getColumnNames().length;
        // One fields array is refilled for every row and handed to each record's setValues. A
        // record must therefore copy the values it keeps rather than hold on to the array.
        String fields[] = new String[nCols];
        Cursor cursor = null;

        try {
            if (filter != null) {
                // The filter fills every query part, including group by, having, order by and
                // limit.
                cursor = db.query(
                        table.getName(),
                        colNames,
                        filter.getSelection(),
                        filter.getSelectionArgs(),
                        filter.getGroupBy(),
                        filter.getHaving(),
                        filter.getOrderBy(),
                        filter.getLimit());
            } else {
                // Without a filter, every row is read in the database's own order.
                cursor = db.query(table.getName(), colNames, null, null, null, null, null);
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        for (int i = 0; i < nCols; i++) {
                            int columnIndex = cursor.getColumnIndex(colNames[i]);
                            if (columnIndex >= 0)
                                fields[i] = cursor.getString(columnIndex);
                        }
                        Record r = RecordBuilder.getInstance(table);
                        // Rows are skipped when no record class is registered for the table, so
                        // the list is empty in that case.
                        if (r != null) {
                            r.setValues(fields);
                            records.add(r);
                        }
                    }
                    while (cursor.moveToNext());
                }
                if (!cursor.isClosed())
                    cursor.close();
            }
        } catch (SQLiteException e) {
            // A query error is printed and thrown on, as the other queries of this class throw
            // theirs, so no partial list is returned as a success.
            e.printStackTrace();
            throw e;
        } finally {
            // This closes the cursor when an exception skipped the close above.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return records;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getCursor(Table table, DBFilter filter) throws SQLException {
        String[] colNames = table.getColumnNames();
        if (filter != null) {
            return db.query(
                    table.getName(),
                    colNames,
                    filter.getSelection(),
                    filter.getSelectionArgs(),
                    filter.getGroupBy(),
                    filter.getHaving(),
                    filter.getOrderBy(),
                    filter.getLimit());
        } else {
            return db.query(table.getName(), colNames, null, null, null, null, null);
        }
    }

    public List<String> getColumn(Table table, String columnName, DBFilter filter) throws SQLException {

        List<String> column = new ArrayList<>();
        String[] colName = new String[1];
        colName[0] = columnName;
        String field = null;
        Cursor cursor = null;

        if (filter != null) {
            cursor = db.query(
                    table.getName(),
                    colName,
                    filter.getSelection(),
                    filter.getSelectionArgs(),
                    filter.getGroupBy(),
                    filter.getHaving(),
                    filter.getOrderBy(),
                    filter.getLimit());
        } else {
            cursor = db.query(table.getName(), colName, null, null, null, null, null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int columnIndex = cursor.getColumnIndex(columnName);
                    if(columnIndex >= 0)
                        field = cursor.getString(columnIndex);
                    // Null column values are left out, so the list can hold fewer entries than the
                    // query returned rows.
                    if (field != null)
                        column.add(field);
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed())
                cursor.close();
        }

        return column;

    }

    /**
     * Thrown by getRecordByPrimaryKey when no row has the given key.
     */
    public class NotFoundException extends Exception {
        public NotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Passed to the constructor and run once there.
     */
    public interface RegisterRecordClassCallback {
        void registerRecordTypes();
    }
}
