package com.cymeza.sqlitedatabase.treestructure;

/**
 * One file of the virtual file tree as the VirtualFileDao callers see it: its id, the id of its
 * parent, its name and its content. AuxiliaryVirtualFileRecord turns it into a virtual_file row.
 */
public class VirtualFileRecord {
    private final int fileID;
    private int parentID;
    private String name;
    private String content;

    public VirtualFileRecord(int fileID, int parentID, String name, String content) {
        this.fileID = fileID;
        this.parentID = parentID;
        this.name = name;
        this.content = content;
    }

    public int getFileID() {
        return fileID;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
