/*
 * Holds one virtual file row, with file id, parent id, name and content. The ids are kept both as
 * typed fields and in a four-slot string array that getValues hands to the generic record code for
 * VirtualFileTable. The setters keep both views in step, and setValues parses strings back into
 * the fields.
 */
package com.cymeza.sqlitedatabase.treestructure;

import com.cymeza.sqlitedatabase.Record;
import com.cymeza.sqlitedatabase.Table;

public class AuxiliaryVirtualFileRecord implements Record {
    private int fileID;
    private int parentID;
    /**
     * The slots are 0 for the file id, 1 for the parent id, 2 for the name and 3 for the content;
     * name and content are stored only here.
     */
    private String[] values;

    public AuxiliaryVirtualFileRecord(){
        values = new String[4];
    }

    public AuxiliaryVirtualFileRecord(int fileID, int parentID, String name){
        values = new String[4];
        setFileID(fileID);
        setParentID(parentID);
        setName(name);
    }

    public AuxiliaryVirtualFileRecord(VirtualFileRecord vfr){
        values = new String[4];
        setFileID(vfr.getFileID());
        setParentID(vfr.getParentID());
        setName(vfr.getName());
        setContent(vfr.getContent());
    }

    public int getFileID() {
        return fileID;
    }

    public void setFileID(int fileID) {
        this.fileID = fileID;
        values[0] = String.valueOf(fileID);
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
        // A negative parent is written as "0", so it is stored as the root while the field keeps
        // the negative number; for example, setParentID(-1) gives parentID -1 and values[1] "0".
        if (parentID < 0)
            values[1] = "0";
        else
            values[1] = String.valueOf(parentID);
    }

    public String getName() {
        return values[2];
    }

    public void setName(String name) {
        values[2] = name;
    }

    public String getContent() {
        return values[3];
    }

    public void setContent(String content){
        values[3] = content;
    }

    @Override
    public String[] getValues(){
        if (values == null)
            values = new String[getTable().getColumnNames().length];
        return values;
    }

    @Override
    public Table getTable() {
        return VirtualFileTable.getTable();
    }

    @Override
    public String getPrimaryKeyValue() {
        return getValues()[getTable().getPrimaryKeyIndex()];
    }

    @Override
    public void setValues(String[] values){
        // A null or unparsable id leaves fileID unchanged, and a parse failure is only printed.
        String sRead = values[0];
        if (sRead != null) {
            try {
                setFileID(Integer.parseInt(sRead));
            } catch (NumberFormatException nfe){
                nfe.printStackTrace();
            }
        }
        sRead = values[1];
        if (sRead != null){
            try {
                setParentID(Integer.parseInt(sRead));
            } catch (NumberFormatException nfe){
                nfe.printStackTrace();
            }
        } else
            setParentID(-1);
        // Slot 1 is then overwritten with the incoming raw string, so after a null parent the slot
        // holds null while parentID is -1.
        this.values[1] = values[1];
        setName(values[2]);
        setContent(values[3]);
    }
}
