package com.cymeza.customlibrary.file;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Node of a virtual tree. It is a directory when it has no real path, otherwise a leaf pointing at
 * a real file on storage.
 */
public class VirtualFile extends NodeElement implements TreeStructureIterator.TreeElement {

    /**
     * Name of the file that is displayed to the user.
     */
    private String mName;
    /**
     * Real path of the file.
     * Case 1:
     * mRealFilePath is null. This means that the current object is a Directory (CASE "1").
     * Case 2:
     * mRealFilePath is a string, which is the absolute path to where the real (non virtual) file
     * is stored, given this is a file.
     */
    private String mRealFilePath;
    /**
     * List of sub-files of this file. (CASE "1").
     */
    private ArrayList<VirtualFile> children;
    /**
     * Comparator used to sort the children whenever a new file is added.
     */
    private Comparator childrenComparator;

    private Map<String, VirtualFile> childrenMap;
    /**
     * Instance of the parent virtual file of the current one.
     */
    private VirtualFile parentFile;

    /**
     * Sets a comparator for sorting the list with children of the given object.
     * The children are sorted whenever a new child is added.
     * @param comparator
     * Comparator to use for sorting the children.
     */
    public void setComparator(Comparator comparator){
        this.childrenComparator = comparator;
    }

    /**
     * Constructor with parameters.
     * @param name
     * The name of the file to be displayed to the user.
     * @param realFilePath
     * The absolute path to where the real (non virtual) file is stored.
     */
    public VirtualFile(String name, String realFilePath) {
        this.mName = name;
        // Both null and "" make a directory. Only directories get a child list and name map, so a
        // null children list marks a plain file throughout this class.
        if(realFilePath == null || realFilePath.equals("")){
            this.mRealFilePath = null;
            children = new ArrayList<>();
            childrenMap = new ArrayMap<>();
        }else
            this.mRealFilePath = realFilePath;
    }

    /**
     * Method to call when the user wants to add a child to the current file (CASE "1").
     * @param file
     * The file to be added as child.
     * @throws SameNameException
     * @see SameNameException
     * @throws NotValidMethodException
     * @see NotValidMethodException
     */
    public void addChild(VirtualFile file) throws SameNameException, NotValidMethodException{
        if(children != null){
            // Child names are unique per directory. The map gives lookup by name and is updated
            // together with the list on every add and remove.
            VirtualFile fileElement = childrenMap.get(file.getName());
            if(fileElement == null){
                children.add(file);
                childrenMap.put(file.getName(), file);
                // The parent link is what getVirtualFilePath walks, so a child added here gains
                // this directory's path.
                file.setParent(this);
                // Sorting runs on each successful add. A comparator set later takes effect only at
                // the next add.
                if(childrenComparator != null)
                    Collections.sort(children, childrenComparator);
            }else
                throw new SameNameException("A file with the name " + file.getName() + " already exists in this directory.");
        }else{
            throw new NotValidMethodException("This is not a directory.");
        }
    }

    public void setParent(VirtualFile parent){
        this.parentFile = parent;
    }


    public boolean removeChild(VirtualFile file){
        boolean result = children.remove(file);
        if(result){
            childrenMap.remove(file.getName());
            file.setParent(null);
        }
        return result;
    }

    /**
     * Rename this virtual file.
     * The absolute path won't change.
     * @param newName
     * The new name to give.
     */
    public void rename(String newName){
        if(parentFile != null && parentFile.childrenMap != null
                && parentFile.childrenMap.get(mName) == this){
            parentFile.childrenMap.remove(mName);
            parentFile.childrenMap.put(newName, this);
        }
        this.mName = newName;
    }

    /**
     * Return the real path of the file
     * @return
     * Real path of the file.
     */
    public String getRealFilePath() {
        // The constructor never stores "", so a directory returns null here.
        if(mRealFilePath != null && mRealFilePath.equals(""))
            return null;
        else
            return mRealFilePath;
    }

    @Override
    public VirtualFile getChildByName(String name){
        // Plain files have no name map, so they answer null before it is touched.
        if(children == null)
            return null;
        else
            return childrenMap.get(name);
    }

    /**
     * Method to call to check if the current object is a directory (CASE "1").
     * @return
     * True if it is a directory, false otherwise.
     */
    @Override
    public boolean isDirectory(){
        return mRealFilePath == null || "".equals(mRealFilePath);
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public Object getContent() {
        return getRealFilePath();
    }

    @Override
    public String getPath() {
        return getVirtualFilePath();
    }

    /**
     * Method used to return the absolute path of the current virtual file, meaning
     * an absolute path with respects to a virtual filesystem, obtained with
     * virtual directories.
     * @return
     * Virtual path of the file.
     */
    public String getVirtualFilePath(){
        // Names are joined upwards with "/", including the root's name and with no leading slash.
        // For example, "a.opus" under "Chat" under root "Voice Notes" gives "Voice
        // Notes/Chat/a.opus".
        String virtualFilePath = getName();
        VirtualFile parent = getParent();
        while(parent != null){
            virtualFilePath = parent.getName() + "/" + virtualFilePath;
            parent = parent.getParent();
        }

        return virtualFilePath;
    }

    @Override
    public VirtualFile clone(){
        // Only name, real path and comparator are copied. A cloned directory starts with no
        // children and no parent.
        VirtualFile newFile = new VirtualFile(mName, mRealFilePath);
        newFile.setComparator(childrenComparator);
        return newFile;
    }

    public class SameNameException extends IllegalArgumentException{
        /**
         * Exception thrown when the name of a virtual file trying to be added as
         * child is already existing in directory represented by the method
         * addChild.
         * The name of the new virtual file must be different from any name of already
         * a child.
         */
        public SameNameException(String message) {
            super(message);
        }

        public SameNameException() {
        }
    }

    public class NotValidMethodException extends Exception {

        /**
         * Exception thrown when executing an invalid method of an instance
         * of this class for the current state (i.e. a virtual file represents a
         * file, but the method executed to add a file to this file is not allowed)
         * @param message
         * Message to print.
         */
        public NotValidMethodException(String message) {
            super(message);
        }

        public NotValidMethodException() {
        }
    }

    @Override
    public ArrayList<VirtualFile> getChildren() {
        return children;
    }

    @Override
    public VirtualFile getParent() {
        return parentFile;
    }

    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }
}
