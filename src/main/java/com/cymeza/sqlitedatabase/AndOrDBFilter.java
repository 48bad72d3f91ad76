/*
 * Builds a fixed WHERE clause that compares each given column to a bound placeholder and joins the
 * comparisons with AND or OR. It also carries the matching argument values for a query. GeneralDao
 * reads the clause and arguments through the DBFilter getters. The group, having, order and limit
 * parts stay null until their setters are called.
 */
package com.cymeza.sqlitedatabase;

public class AndOrDBFilter implements DBFilter {
    public enum FilterType {
        AND,
        OR
    }

    private String[] selectionArgs;
    private String selection;
    private String[] columnNames;

    private String groupBy;
    private String having;
    private String orderBy;
    private String limit;

    /**
     * Both arrays must be non-empty and the same length, and column i is paired with value i. For
     * columns {a, b} with OR, the clause is "a = ? OR b = ? ".
     */
    public AndOrDBFilter(String[] columnNames, String[] values, FilterType filterType) throws IllegalArgumentException {
        String joinType;
        if (filterType == FilterType.AND) {
            joinType = "AND";
        } else if (filterType == FilterType.OR) {
            joinType = "OR";
        } else {
            joinType = "";
        }

        if ( columnNames == null || columnNames.length == 0) {
            throw new IllegalArgumentException("columnNames and values must be non null and with a length greater than 0.");
        }
        int cLength = columnNames.length;
        int vLength = values.length;
        if (cLength != vLength) {
            throw new IllegalArgumentException("columnNames' length("+cLength+") must be equal to values' length("+vLength+").");
        }

        StringBuilder selectionSB = new StringBuilder();
        // Every column except the last gets its join word here, and the last one is appended after
        // the loop, so the clause never ends in a dangling AND or OR.
        for (int i = 0; i < cLength - 1; i++) {
            selectionSB.append(columnNames[i]);
            selectionSB.append(" = ? ");
            selectionSB.append(joinType);
            selectionSB.append(" ");
        }
        selectionSB.append(columnNames[cLength-1]);
        selectionSB.append(" = ? ");

        selection = selectionSB.toString();
        // Both arrays are cloned, so later changes to the caller's arrays do not alter this
        // filter.
        selectionArgs = values.clone();
        this.columnNames = columnNames.clone();
    }

    @Override
    public String getSelection() {
        return selection;
    }

    @Override
    public String[] getSelectionArgs() {
        return selectionArgs;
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

    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * Swaps the bound values but keeps the clause. The length must equal the original so that each
     * placeholder still gets exactly one value. The new array is cloned.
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
