/*
 * Supplies the selection, bound arguments, grouping, having, order and limit of a query.
 */
package com.cymeza.sqlitedatabase;

public interface DBFilter {

    String getSelection();

    String[] getSelectionArgs();

    String getGroupBy();

    String getHaving();

    String getOrderBy();

    String getLimit();
}
