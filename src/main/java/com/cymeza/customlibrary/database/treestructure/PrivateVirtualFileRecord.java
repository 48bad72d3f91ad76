package com.cymeza.customlibrary.database.treestructure;

import com.cymeza.customlibrary.database.Record;
import com.cymeza.customlibrary.database.Table;

/**
 * Holds one virtual-file row. The int fields and the values array are kept in step, with values in
 * table column order, so getValues() can hand the row over as strings.
 */
public class PrivateVirtualFileRecord implements Record {

    private int fileID;
    private int parentID;
    // Column order: file ID, parent ID, name, content
    private String values[] = new String[4];

    public PrivateVirtualFileRecord(){

    }

    public PrivateVirtualFileRecord(int fileID, int parentID, String name){
        setFileID(fileID);
        setParentID(parentID);
        setName(name);
    }

    public PrivateVirtualFileRecord(TreeStructureDao.VirtualFileRecord record){
        setFileID(record.getFileID());
        setParentID(record.getParentID());
        setName(record.getName());
    }

    /**
     * Gets the ID of the stored file
     * @return
     * Integer referring to the ID of the file
     */
    public int getFileID() {
        return fileID;
    }

    /**
     * Sets the ID of the stored file
     * @param fileID
     * ID to set as identifier of the file
     */
    public void setFileID(int fileID) {
        this.fileID = fileID;
        values[0] = String.valueOf(fileID);
    }

    /**
     * Gets the ID of the parent directory of the stored file
     * @return
     * Integer representing the ID of the parent directory
     */
    public int getParentID() {
        return parentID;
    }

    /**
     * Sets the id of the parent directory
     * @param parentID
     * Parent directory ID
     */
    public void setParentID(int parentID) {
        this.parentID = parentID;
        // A negative parent ID keeps its value in the field but is written to the column as "0".
        // For example, setParentID(-1) gives getParentID() == -1 and values[1] == "0".
        if(parentID < 0){
            values[1] = "0";
        }else
            values[1] = String.valueOf(parentID);
    }

    public String getName(){
        return values[2];
    }

    public void setName(String name){
        values[2] = name;
    }

    public String getContent(){
        return values[3];
    }

    public void setContent(String content){
        values[3] = content;
    }


    @Override
    public String[] getValues() {
        if(values == null)
            values = new String[getTable().getColumnNames().length];
        return values;
    }

    @Override
    public Table getTable() {
        return VirtualFileTable.getTable();
    }

    @Override
    public String getPrimaryKeyValue() {
        // The key is read from whichever column the table reports as its primary key.
        return getValues()[getTable().getPrimaryKeyIndex()];
    }

    /**
     * A null file ID keeps the current ID. A null parent column sets the field to -1. Numbers that
     * don't parse are logged and the previous field value stays.
     */
    @Override
    public void setValues(String[] values) {
        if(values[0] != null){
            try{
                setFileID(Integer.parseInt(values[0]));
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        if(values[1] != null){
            try{
                this.parentID = Integer.parseInt(values[1]);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }else
            this.parentID = -1;
        // The parent column is copied as given, so the negative-to-"0" mapping of setParentID does
        // not apply on this path.
        this.values[1] = values[1];
        setName(values[2]);
        setContent(values[3]);
    }
}
