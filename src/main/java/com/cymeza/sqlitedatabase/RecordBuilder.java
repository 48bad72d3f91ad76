/*
 * Maps table names to record classes so that reads can create the right Record for a table by
 * reflection.
 */
package com.cymeza.sqlitedatabase;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class RecordBuilder {

    static private HashMap<String, Class<Record>> recordClassMap = new HashMap<>();

    static public void registerRecordType(Class recordClass, Table table )
    {
        if(recordClassMap == null) {
            recordClassMap = new HashMap<>();
        }
        // A later registration for the same table name replaces the earlier class.
        recordClassMap.put(table.getName(), recordClass);
    }

    static public Record getInstance(Table table) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException
    {
        // Returns null for an unregistered table; otherwise calls the class's public no-argument
        // constructor.
        Class<Record> recordType = recordClassMap.get(table.getName());
        Record record = null;
        if (recordType != null) {
            record = recordType.getConstructor().newInstance();
        }
        return record;
    }
}
