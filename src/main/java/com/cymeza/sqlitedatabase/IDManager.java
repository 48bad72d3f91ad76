/*
 * Hands out increasing integer ids for one column of a table, starting after the largest value
 * stored there. The constructor reads that value once through GeneralDao. getValidID then counts
 * up in memory, and notifyFailure reloads the counter from the table.
 */
package com.cymeza.sqlitedatabase;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public class IDManager {

    private GeneralDao generalDao;
    /**
     * Holds the last id handed out or read from the table; the next id is this value plus one.
     */
    private int currentIndex;
    private String idColumnName;
    private Table table;

    public IDManager(GeneralDao generalDao, Table table, String idColumnName) throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        this.generalDao = generalDao;
        this.table = table;
        this.idColumnName = idColumnName;
        updateIndex();
    }

    private void updateIndex() throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        this.currentIndex = getMaxIndex();
    }

    private int getMaxIndex() throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        int maxIndex = 0;
        List<Record> matchedRecords =
                generalDao.getRecords(table, new DBFilter() {
                    @Override
                    public String getSelection() {
                        return null;
                    }

                    @Override
                    public String[] getSelectionArgs() {
                        return new String[0];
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
                        return idColumnName + " DESC";
                    }

                    @Override
                    public String getLimit() {
                        return "1";
                    }
                });
        // An empty table, or a table with no registered record class, yields no record. Counting
        // then starts from 0, so the first id is 1.
        if (matchedRecords.size() > 0) {
            Record maxRecord = matchedRecords.get(0);
            // Decode reads "010" as 8 and "0x1F" as 31; the idColumnName value is decoded, found
            // at that column's position in the table's column order.
            maxIndex = Integer.decode(maxRecord.getValues()[Arrays.asList(table.getColumnNames()).indexOf(idColumnName)]);
        }
        return maxIndex;
    }

    public int getValidID() {
        // This is a pre-increment: with a stored maximum of 41, successive calls return 42, then
        // 43.
        return ++currentIndex;
    }

    /**
     * Resets the counter to the table's current maximum, so ids that were handed out but never
     * stored are given out again. Reflection errors are only printed and leave the counter as it
     * was.
     */
    public void notifyFailure() {
        try {
            updateIndex();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
