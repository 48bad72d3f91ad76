/*
 * Builds an in-memory tree in which a node with no real file path is a directory holding children,
 * and a node with a path is a leaf that stands for that file. Each directory keeps its children
 * twice. A list is re-sorted with sortChildren after every insert, and a name-keyed map serves
 * lookups and duplicate checks. Adds and removes update both and the child's parent link. Paths
 * are built by walking parent links, and cloneRecursively copies a whole subtree into new,
 * detached nodes.
 */
package com.cymeza.customlibrary.file.virtualfile;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Map;

    public class ArrayListVirtualFile extends VirtualFile {

        private String mName;
        private String mRealFilePath;
        /**
         * Null for leaves, which is what the add and remove methods test to tell a leaf from a
         * directory.
         */
        private ArrayList<ArrayListVirtualFile> children;
        /**
         * Mirrors children by name; rename keeps it in step by moving the entry to the new key.
         */
        private Map<String, ArrayListVirtualFile> childrenMap;

        private ArrayListVirtualFile parentFile;

        /**
         * A null or empty path makes a directory with empty collections; any other path makes a
         * leaf whose collections stay null.
         */
        public ArrayListVirtualFile(String name,  String realFilePath) {
            this.mName = name;
            if(realFilePath == null || realFilePath.equals("")) {
                this.mRealFilePath = null;
                this.children = new ArrayList<>();
                this.childrenMap = new ArrayMap<>();
            }
            else {
                this.mRealFilePath = realFilePath;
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
            return !this.isDirectory();
        }

        /**
         * Any VirtualFile that is not an ArrayListVirtualFile is ignored and null is returned,
         * without an exception.
         */
        @Override
        public VirtualFile addChild(VirtualFile file) throws SameNameException, NotValidMethodException {
            if (file instanceof ArrayListVirtualFile) {
                ArrayListVirtualFile arrayListVirtualFile = (ArrayListVirtualFile) file;
                if (children == null) {
                    throw new NotValidMethodException("This is not a directory.");
                }
                // Names are compared exactly, so "a" and "A" can exist side by side.
                if (childrenMap.get(file.getName()) != null) {
                    throw new SameNameException("A file with the name " + file.getName() + " already exists in this directory.");
                }
                children.add(arrayListVirtualFile);
                childrenMap.put(file.getName(), arrayListVirtualFile);
                arrayListVirtualFile.setParent(this);
                // sortChildren must return an ArrayList, or this cast throws.
                children = (ArrayList<ArrayListVirtualFile>) sortChildren(children);
                return arrayListVirtualFile;
            }
            return null;
        }

        @Override
        public VirtualFile addChild(String name) throws SameNameException, NotValidMethodException {
            if (children == null) {
                throw new NotValidMethodException("This is not a directory.");
            }
            if (childrenMap.get(name) != null) {
                throw new SameNameException("A file with the name " + name + " already exists in this directory.");
            }
            // A null path makes the new child a directory.
            ArrayListVirtualFile f = new ArrayListVirtualFile(name, null);
            children.add(f);
            childrenMap.put(f.getName(), f);
            f.setParent(this);
            children = (ArrayList<ArrayListVirtualFile>) sortChildren(children);
            return f;
        }

        @Override
        public VirtualFile addChild(String name, Object content) throws SameNameException, NotValidMethodException {
            if (children == null) {
                throw new NotValidMethodException("This is not a directory.");
            }
            if(childrenMap.get(name) != null) {
                throw new SameNameException("A file with the name " + name + " already exists in this directory.");
            }
            // Content is cast to String, so a non-String throws ClassCastException, while null or
            // empty content makes a directory rather than a file.
            ArrayListVirtualFile f = new ArrayListVirtualFile(name, (String) content);
            children.add(f);
            childrenMap.put(f.getName(), f);
            f.setParent(this);
            children = (ArrayList<ArrayListVirtualFile>) sortChildren(children);
            return f;
        }

        public void setParent(ArrayListVirtualFile parent) {
            this.parentFile = parent;
        }

        @Override
        public boolean removeChild(VirtualFile file) {
            if (children == null) {
                return false;
            }
            // Returns false for a leaf or for a child not in the list; the map entry and parent
            // link are cleared only after a real removal.
            boolean removed = children.remove(file);
            if(removed) {
                childrenMap.remove(file.getName());
                if (file instanceof ArrayListVirtualFile) {
                    ((ArrayListVirtualFile) file).setParent(null);
                }
            }
            return removed;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public void rename(String newName) {
            // The parent's map entry moves only if one is found under the old name; a detached
            // node just changes its own name.
            if (parentFile != null && parentFile.childrenMap.remove(mName) != null) {
                parentFile.childrenMap.put(newName, this);
            }
            this.mName = newName;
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
         * Depends only on the real path, which is set once in the constructor, so a node never
         * switches between file and directory.
         */
        @Override
        public boolean isDirectory() {
            return mRealFilePath == null || "".equals(mRealFilePath);
        }

        @Override
        public ArrayListVirtualFile getChildByName(String name) {
            if(children == null) {
                return null;
            }
            return childrenMap.get(name);
        }

        public String getRealFilePath() {
            if(mRealFilePath == null || mRealFilePath.equals("")) {
                return null;
            }
            return mRealFilePath;
        }

        /**
         * Joins names from the root down with "/", e.g. root "r", directory "a" and file "b.txt"
         * give "r/a/b.txt", with no leading slash.
         */
        public String getVirtualFilePath() {
            String name = getName();
            ArrayListVirtualFile parent = getParent();
            while (parent != null) {
                name = parent.getName() + "/" + name;
                parent = parent.getParent();
            }
            return name;
        }

        /**
         * Copies name, path and comparator only; the copy has no parent and, if it is a directory,
         * an empty child list.
         */
        @Override
        public ArrayListVirtualFile clone() {
            ArrayListVirtualFile newFile = new ArrayListVirtualFile(this.mName, this.mRealFilePath);
            newFile.setChildrenComparator(childrenComparator);
            return newFile;
        }

        @Override
        public VirtualFile cloneRecursively(String mewName) {
            return cloneStructure(this, mewName);
        }

        /**
         * The new name applies only to the top node, because each child is cloned with null. A
         * child whose name already exists is skipped, and if the clone cannot take children,
         * copying stops and the clone is returned as built so far.
         */
        protected VirtualFile cloneStructure(VirtualFile file, String newName) {
            VirtualFile clone = file.clone();
            if(newName != null) {
                clone.rename(newName);
            }
            ArrayList<? extends VirtualFile> children = file.getChildren();
            if(children != null && children.size() != 0) {
                for (int i = 0; i < children.size(); i++) {
                    VirtualFile c = children.get(i);
                    try {
                        clone.addChild(cloneStructure(c, null));
                    } catch (NotValidMethodException e) {
                        e.printStackTrace();
                        return clone;
                    } catch (SameNameException e) {
                        e.printStackTrace();
                    }
                }
            }
            return clone;
        }
    }
