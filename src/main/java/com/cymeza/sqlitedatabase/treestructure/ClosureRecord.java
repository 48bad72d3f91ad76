/*
 * Holds one closure row that links a parent virtual file id to a child id at a given depth,
 * keeping the ints and their string forms in step. The string array follows ClosureTable's column
 * order of parent, child and depth, and setValues parses such an array back into the fields.
 */
package com.cymeza.sqlitedatabase.treestructure;

import com.cymeza.sqlitedatabase.Record;
import com.cymeza.sqlitedatabase.Table;

public class ClosureRecord implements Record {
    private int parentID;
    private int childID;
    private int depth;
    private String[] values;

    /**
     * The int fields start at 0, but the array slots stay null until a setter runs.
     */
    public ClosureRecord(){
        values = new String[3];
    }

    public ClosureRecord(int parentID, int childID, int depth){
        values = new String[3];
        setParentID(parentID);
        setChildID(childID);
        setDepth(depth);
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
        values[0] = String.valueOf(parentID);
    }

    public int getChildID() {
        return childID;
    }

    public void setChildID(int childID) {
        this.childID = childID;
        values[1] = String.valueOf(childID);
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
        values[2] = String.valueOf(depth);
    }

    @Override
    public String[] getValues(){
        if (values == null) {
            values = new String[getTable().getColumnNames().length];
        }
        return values;
    }

    @Override
    public Table getTable() {
        return ClosureTable.getTable();
    }

    @Override
    public void setValues(String[] values){
        // For each slot, null or unparsable text leaves that field and slot as they were; for
        // example, {"3","7","2"} gives parent 3, child 7 and depth 2.
        String sRead = values[0];
        if (sRead != null){
            try {
                setParentID(Integer.parseInt(sRead));
            } catch (NumberFormatException nfe){
                nfe.printStackTrace();
            }
        }
        sRead = values[1];
        if (sRead != null){
            try {
                setChildID(Integer.parseInt(sRead));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        sRead = values[2];
        if (sRead != null){
            try {
                setDepth(Integer.parseInt(sRead));
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
    }

    @Override
    public String getPrimaryKeyValue() {
        // Returns null because the closure table declares no primary key, which matches
        // ClosureTable.getPrimaryKey returning null.
        return null;
    }
}
