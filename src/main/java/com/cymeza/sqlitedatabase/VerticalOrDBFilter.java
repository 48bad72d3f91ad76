/*
 * Filters rows where one column equals any value in a list, and null values are dropped at
 * construction. Up to 999 values produce an OR chain of bound placeholders. With 1000 or more, the
 * values are written into the SQL as an escaped IN list and no arguments are bound.
 */
package com.cymeza.sqlitedatabase;

import android.database.DatabaseUtils;

import java.util.ArrayList;

public class VerticalOrDBFilter implements DBFilter {

    private String selection;
    private String[] selectionArgs;
    private String columnName;

    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    /**
     * For column c and values {x, null, y}, the stored clause is "c = ? OR c = ? " with arguments
     * {x, y}.
     */
    public VerticalOrDBFilter(String columnName, String[] columnValues) throws IllegalArgumentException {
        if ( columnValues == null || columnValues.length == 0) {
            throw new IllegalArgumentException("values must be non null and with a length greater than 0.");
        }
        int vLength = columnValues.length;

        // Nulls are skipped here, so the number of placeholders comes from the remaining values.
        ArrayList<String> filteredValues = new ArrayList<>();
        for (int i = 0; i < vLength; i++) {
            String value = columnValues[i];
            if (value != null) {
                filteredValues.add(value);
            }
        }

        vLength = filteredValues.size();

        String[] selectionArgsFiltered = new String[vLength];
        selectionArgsFiltered = filteredValues.toArray(selectionArgsFiltered);

        StringBuilder selectionSB = new StringBuilder();
        // The last comparison is appended after the loop so the clause does not end in OR.
        for (int i = 0; i < vLength - 1; i++) {
            selectionSB.append(columnName);
            selectionSB.append(" = ? OR ");
        }
        selectionSB.append(columnName);
        selectionSB.append(" = ? ");

        selection = selectionSB.toString();
        selectionArgs = selectionArgsFiltered;
        this.columnName = columnName;
    }

    // Values are written into the SQL text, so they are escaped as string literals.
    private static String quote(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }

    private String getInWhereClause() {
        StringBuilder selection = new StringBuilder();

        selection.append(columnName);
        selection.append(" IN (");
        // len is the index of the last value, which is appended after the loop without a trailing
        // separator. For example, {x, y} gives "c IN ('x' , 'y')".
        int len = selectionArgs.length-1;
        for (int i = 0; i < len; i++) {
            selection.append(quote(selectionArgs[i]) + " , ");
        }
        selection.append(quote(selectionArgs[len]));
        selection.append(")");

        return selection.toString();
    }


    // Large value lists are inlined into an IN clause instead of being bound as arguments.
    @Override
    public String getSelection() {
        // Both getters use the same 1000 threshold, so the clause and its arguments agree. Below
        // the threshold they give placeholders with the array; at or above it they give the
        // inlined list with null arguments.
        if (selectionArgs.length < 1000) {
            return selection;
        } else {
            return getInWhereClause();
        }
    }

    @Override
    public String[] getSelectionArgs() {
            if (selectionArgs.length < 1000) {
                return selectionArgs;
            } else {
                return null;
            }
    }

    @Override
    public String getGroupBy() {
        return groupBy;
    }

    @Override
    public String getHaving() {
        return having;
    }

    @Override
    public String getOrderBy() {
        return orderBy;
    }

    @Override
    public String getLimit() {
        return limit;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Only a same-length array is accepted, so the placeholder count in the prebuilt clause still
     * matches. The new array is cloned.
     */
    public void setValues(String[] values) throws IllegalArgumentException {
        if (values.length == selectionArgs.length) {
            this.selectionArgs = values.clone();
        } else {
            throw new IllegalArgumentException("values has not a valid length (" + values.length + "). Valid length is " + this.selectionArgs.length);
        }
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public void setHaving(String having) {
        this.having = having;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
