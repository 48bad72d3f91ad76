/*
 * Keeps an in-memory tree of named nodes in which a node is a directory when it has no real-file
 * path, while a leaf carries that path string as its content. Directories hold their children
 * twice: in a list for ordered iteration and in a name-keyed map for lookup and duplicate checks.
 * Each add, remove and rename keeps the list, the map and the child's parent link in step. Paths
 * are rebuilt on demand from parent links, and cloneStructure copies a subtree by cloning nodes
 * one by one and re-adding the copies.
 */
package com.cymeza.sqlitedatabase.virtualfile;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

public class ArrayListVirtualFile extends VirtualFile {

    /**
     * Non-null only for directories; after each add it is replaced by the list sortChildren
     * returns.
     */
    private ArrayList<ArrayListVirtualFile> children;
    /**
     * Name-to-child index for getChildByName and duplicate detection; created, or left null,
     * together with children.
     */
    private Map<String, ArrayListVirtualFile> childrenMap;
    /**
     * Set by the parent's addChild and cleared by its removeChild; null for a root or detached
     * node.
     */
    private ArrayListVirtualFile parentFile;
    private String mName;
    private String mRealFilePath;

    /**
     * A null or empty realFilePath makes a directory, and only then are the child collections
     * created; "" is stored as null so later checks see one form.
     */
    public ArrayListVirtualFile(String fileName, String realFilePath){
        mName = fileName;
        if(realFilePath == null || "".equals(realFilePath)){
            mRealFilePath = null;
            children = new ArrayList<>();
            childrenMap = new ArrayMap<>();
        }else{
            mRealFilePath = realFilePath;
        }

    }

    @Override
    public ArrayListVirtualFile getParent() {
        return parentFile;
    }

    @Override
    public ArrayList<ArrayListVirtualFile> getChildren() {
        return children;
    }

    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }

    /**
     * Only ArrayListVirtualFile children are linked; any other VirtualFile returns null before the
     * directory check. Duplicates are judged by name, so a second node named "a" throws
     * SameNameException even when it is a different object.
     */
    @Override
    public VirtualFile addChild(VirtualFile child) throws SameNameException, NotValidMethodException {
        if(child instanceof ArrayListVirtualFile) {
            ArrayListVirtualFile childAsArrayListVirtualFile = (ArrayListVirtualFile) child;
            if(children != null) {
                ArrayListVirtualFile existingChild = childrenMap.get(child.getName());
                if(existingChild != null){
                    throw new SameNameException("A file with the name " + child.getName() + " already exists in this directory.");
                }
                children.add(childAsArrayListVirtualFile);
                childrenMap.put(child.getName(), childAsArrayListVirtualFile);
                childAsArrayListVirtualFile.setParent(this);
                // The cast requires sortChildren to return an ArrayList; the map needs no update
                // because it is keyed by name, not position.
                children = (ArrayList<ArrayListVirtualFile>) sortChildren(children);
                return childAsArrayListVirtualFile;
            }else{
                throw new NotValidMethodException("This is not a directory.");
            }
        }
        return null;
    }

    @Override
    public VirtualFile addChild(String nameChild) throws SameNameException, NotValidMethodException {
        if(children != null) {
            ArrayListVirtualFile existingChild = childrenMap.get(nameChild);
            if(existingChild != null){
                throw new SameNameException("A file with the name " + nameChild + " already exists in this directory.");
            }
            ArrayListVirtualFile child = new ArrayListVirtualFile(nameChild, null);
            children.add(child);
            childrenMap.put(child.getName(), child);
            child.setParent(this);
            children = (ArrayList<ArrayListVirtualFile>) sortChildren(children);
            return child;
        }else{
            throw new NotValidMethodException("This is not a directory.");
        }
    }

    @Override
    public VirtualFile addChild(String nameChild, Object content) throws SameNameException, NotValidMethodException {
        if(children != null) {
            ArrayListVirtualFile existingChild = childrenMap.get(nameChild);
            if(existingChild != null){
                throw new SameNameException("A file with the name " + nameChild + " already exists in this directory.");
            }
            // The content is cast to String and becomes the child's real-file path, so null or ""
            // gives a directory and non-String content throws ClassCastException.
            ArrayListVirtualFile child = new ArrayListVirtualFile(nameChild, (String)content);
            children.add(child);
            childrenMap.put(child.getName(), child);
            child.setParent(this);
            children = (ArrayList<ArrayListVirtualFile>) sortChildren(children);
            return child;
        }else{
            throw new NotValidMethodException("This is not a directory.");
        }
    }

    public void setParent(ArrayListVirtualFile parentFile){
        this.parentFile = parentFile;
    }

    @Override
    public boolean removeChild(VirtualFile child) {
        if(children == null){
            return false;
        }
        // The list removal comes first, so the map and the parent link change only when the child
        // was actually present.
        boolean didRemove = children.remove(child);
        if(didRemove) {
            childrenMap.remove(child.getName());
            if(child instanceof ArrayListVirtualFile){
                ((ArrayListVirtualFile) child).setParent(null);
            }
        }
        return didRemove;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * The parent's map entry moves only if it points at this exact node under the old name;
     * renaming "a" to "b" then lets getChildByName("b") find it. The list position is left
     * unchanged.
     */
    @Override
    public void rename(String newName){
        if(parentFile != null && parentFile.childrenMap != null && parentFile.childrenMap.get(mName) == this){
            parentFile.childrenMap.remove(mName);
            parentFile.childrenMap.put(newName, this);
        }
        mName = newName;
    }

    @Override
    public Object getContent() {
        return getRealFilePath();
    }

    @Override
    public String getPath() {
        return getVirtualFilePath();
    }

    @Override
    public boolean isDirectory() {
        return mRealFilePath == null || "".equals(mRealFilePath);
    }

    @Override
    public ArrayListVirtualFile getChildByName(String name) {
        if(children == null){
            return null;
        }
        return childrenMap.get(name);
    }

    public String getRealFilePath(){
        if(mRealFilePath != null && !mRealFilePath.equals("")) {
            return mRealFilePath;
        }else{
            return null;
        }
    }

    /**
     * Joins names from the root down with "/": node "c" under "b" under root "a" gives "a/b/c",
     * with no leading slash.
     */
    public String getVirtualFilePath(){
        String virtualFilePath = getName();
        ArrayListVirtualFile parent = getParent();
        while(parent != null){
            virtualFilePath = parent.getName() + "/" + virtualFilePath;
            parent = parent.getParent();
        }
        return virtualFilePath;
    }

    /**
     * Shallow copy with the same name, path and comparator, but with no parent and, for a
     * directory, an empty child list.
     */
    @Override
    public ArrayListVirtualFile clone(){
        ArrayListVirtualFile clone = new ArrayListVirtualFile(mName, mRealFilePath);
        clone.setChildrenComparator(childrenComparator);
        return clone;
    }

    @Override
    public VirtualFile cloneRecursively(String newName) {
        return cloneStructure(this, newName);
    }

    /**
     * Only the top copy is renamed. Each child is cloned recursively and added, so the copies get
     * fresh parent links. A NotValidMethodException returns the copy built so far; a
     * SameNameException skips only that child.
     */
    protected VirtualFile cloneStructure(VirtualFile toClone, String newName) {
        VirtualFile clone = toClone.clone();
        if(newName != null){
            clone.rename(newName);
        }
        ArrayList<? extends VirtualFile> children = toClone.getChildren();
        if (children == null || children.size() == 0) {
            return clone;
        }
        for (int i = 0; i < children.size(); i++) {
            VirtualFile child = children.get(i);
            try {
                VirtualFile clonedChild = cloneStructure(child, null);
                clone.addChild(clonedChild);
            } catch (NotValidMethodException e) {
                e.printStackTrace();
                return clone;
            } catch (SameNameException e) {
                e.printStackTrace();
            }
        }
        return clone;
    }
}
