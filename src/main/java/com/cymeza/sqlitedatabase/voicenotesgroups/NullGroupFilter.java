/*
 * A DBFilter with a single clause, the null test on the voice note group column; it binds no
 * arguments and returns null for grouping, having, ordering and limit.
 */
package com.cymeza.sqlitedatabase.voicenotesgroups;

import com.cymeza.sqlitedatabase.DBFilter;
import com.cymeza.sqlitedatabase.VoiceNoteTable;

/**
 * Selects the voice notes that belong to no group (group_id IS NULL).
 */
public class NullGroupFilter implements DBFilter {

    @Override
    public String getSelection() {
        // IS NULL is required because a comparison with = NULL never matches in SQL.
        return VoiceNoteTable.COLUMN_GROUP_ID + " IS NULL";
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    @Override
    public String getGroupBy() {
        return null;
    }

    @Override
    public String getHaving() {
        return null;
    }

    @Override
    public String getOrderBy() {
        return null;
    }

    @Override
    public String getLimit() {
        return null;
    }
}
