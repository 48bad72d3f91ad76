/*
 * Presents a directory tree on disk under a root path as VirtualFile nodes, each wrapping one
 * java.io.File and reporting a path relative to that root. No tree is cached: getParent,
 * getChildren and getChildByName build fresh wrappers from the file system on each call and pass
 * the comparators along. equals compares root-relative paths, so separate wrappers of one file
 * match. Adding, removing, renaming and cloning act on disk directly. An existing node that is not
 * yet a direct child is moved in with Files.move on API 26 and later, and by copy-then-delete
 * below that.
 */
package com.cymeza.sqlitedatabase.virtualfile;

import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class RealFileVirtualFile extends VirtualFile{

    /**
     * The wrapped file; replaced only by a successful rename.
     */
    private File realFile;
    /**
     * Root path as passed in; used for the prefix checks and stripped by getPath.
     */
    private String rootPath;

    /**
     * Rejects files whose path does not start with the root. A missing path is created as an empty
     * directory with mkdir, whose result is ignored, so wrapping a nonexistent file leaves a
     * directory behind.
     */
    public RealFileVirtualFile(String fullRootPath, File file) throws IllegalArgumentException {
        if(!isFileIncludedInTheRoot(fullRootPath, file)){
            throw new IllegalArgumentException("This file is not included in the root");
        }
        realFile = file;
        if (!realFile.exists()) {
            realFile.mkdir();
        }
        rootPath = fullRootPath;
    }

    /**
     * Resolves path against the root, or takes the root itself when path is null or empty. Only a
     * missing path is created: null content gives a directory, otherwise a file holding content.
     * An existing path keeps what it has and content is ignored. Example: root "/r", path "a.txt",
     * content "hi" creates /r/a.txt containing hi.
     */
    public RealFileVirtualFile(String fullRootPath, String path, String content) throws IOException {
        if (path != null && !"".equals(path)) {
            realFile = new File(new File(fullRootPath), path);
        } else {
            realFile = new File(fullRootPath);
        }
        rootPath = fullRootPath;
        if (!realFile.exists()) {
            if (content == null) {
                realFile.mkdir();
            } else {
                realFile.createNewFile();
                writeTextToFile(content, realFile);
            }
        }
    }

    @Override
    public VirtualFile getParent() {
        File parentFile = realFile.getParentFile();

        if(parentFile == null){
            return null;
        }

        // Stops at the root: with root "/r", /r/a has parent /r, but /r itself gets null because
        // "/" does not start with "/r".
        if(!isFileIncludedInTheRoot(rootPath, parentFile)){
            return null;
        }

        VirtualFile realFileVirtualFileParent = new RealFileVirtualFile(rootPath, parentFile);
        setComparatorsToParent(realFileVirtualFileParent);
        return realFileVirtualFileParent;
    }

    @Override
    public ArrayList<? extends VirtualFile> getChildren() {
        // listFiles returns null for a non-directory or on an I/O error, and both give an empty
        // list.
        File[] filesList = realFile.listFiles();
        if(filesList == null){
            return new ArrayList<>(0);
        }
        return getSortedRealFileVirtualFileListFromFileArray(rootPath, filesList);
    }

    /**
     * Wraps each entry with the same root and this node's comparators, then returns the list in
     * sortChildren's order.
     */
    private ArrayList<? extends VirtualFile> getSortedRealFileVirtualFileListFromFileArray(String fullRootPath, File[] filesList) {
        ArrayList<RealFileVirtualFile> realFileVirtualFileList = new ArrayList<>(filesList.length);
        for(int i = 0; i < filesList.length; i++) {
            RealFileVirtualFile realFileVirtualFileChild = new RealFileVirtualFile(fullRootPath, filesList[i]);
            setComparatorsToChild(realFileVirtualFileChild);
            realFileVirtualFileList.add(realFileVirtualFileChild);
        }
        return sortChildren(realFileVirtualFileList);
    }

    @Override
    public boolean isEndingNode() {
        return !isDirectory();
    }

    /**
     * Only RealFileVirtualFile children are handled; others return null. A child whose file is
     * missing is first created as a directory at its own location with mkdirs, and null is
     * returned if that fails. A child already directly inside this folder is returned as is.
     * Otherwise it is moved here and the same child object is returned, or NotValidMethodException
     * is thrown when the move fails.
     */
    @Override
    public VirtualFile addChild(VirtualFile child) throws SameNameException, NotValidMethodException {
        if(!isDirectory()){
            throw new NotValidMethodException("this is not a directory");
        }
        if(child instanceof RealFileVirtualFile){
            RealFileVirtualFile childAsRealFileVirtualFile = (RealFileVirtualFile) child;
            boolean isCreated = childAsRealFileVirtualFile.realFile.exists();
            if(!isCreated){
                isCreated = childAsRealFileVirtualFile.realFile.mkdirs();
            }
            if(isCreated){
                if (isChild(childAsRealFileVirtualFile.realFile, realFile) || addThisFileToThisFolder(childAsRealFileVirtualFile.realFile)) {
                    return child;
                }else{
                    throw new NotValidMethodException("Can't move this file");
                }
            }else return null;
        }else return null;
    }

    /**
     * Text test on absolute paths: the remainder after the parent's path must start with "/" and
     * contain no further "/". With parent /r/a, /r/a/b is a child; /r/a/b/c is not (remainder
     * b/c), /r/ab is not (no leading slash) and /r/a itself is not (empty remainder).
     */
    private boolean isChild(File childToSearch, File parentFileToControl){
        String parentPath = parentFileToControl.getAbsolutePath();
        String childPath = childToSearch.getAbsolutePath();

        if(childPath.startsWith(parentPath)){
            String relativePathOfChildToCheck = childPath.substring(parentPath.length());
            // Removing the eventual "/" on the start and end of the relative path
            if(relativePathOfChildToCheck.startsWith("/")){
                //The child is included in this folder
                relativePathOfChildToCheck = removeEventualPathSeparatorAtTheEndAndTheBeginning(relativePathOfChildToCheck);
                // check if the path include in it other directories.
                // In this way we check if the file to search is a directory inside the parent file
                return !relativePathOfChildToCheck.contains("/");
            }else{
                //Not a child
                return false;
            }
        }
        return false;
    }

    private String removeEventualPathSeparatorAtTheEndAndTheBeginning(String pathToParse){
        if(pathToParse.startsWith("/")){
            pathToParse = pathToParse.substring(1);
        }
        if(pathToParse.endsWith("/")){
            pathToParse = pathToParse.substring(0, pathToParse.length() - 1);
        }
        return pathToParse;
    }

    /**
     * Path and Files are available from API 26 (O); older devices fall back to copying and
     * deleting.
     */
    private boolean addThisFileToThisFolder(File file){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return moveFileIntoThisDirectory(file) != null;
        }else{
            return moveFileIntoThisDirectoryNougatLess(file) != null;
        }
    }

    private File moveFileIntoThisDirectory(File file){
        //The methods that we use from API Level 26 and up, are not compatible with less API level
        // These methods are used for Moving Files to other folders
        Path source = FileSystems.getDefault().getPath(file.getPath());
        // The target keeps the source's name inside this directory. Files.move without options
        // fails when the target exists, and any IOException is reported as null.
        Path target = FileSystems.getDefault().getPath(realFile.getPath(), file.getName());

        try {
            target = Files.move(source, target);
            return target.toFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copy-then-delete move. A directory needs mkdir of the target to succeed, so an existing
     * target gives null; a file is refused when the target exists. The source is deleted only
     * after its copy finishes without an IOException.
     */
    private File moveFileIntoThisDirectoryNougatLess(File file){
        File source = file;
        File target = new File(realFile, file.getName());
        try {
            if(source.isDirectory()){
                boolean isCreated = target.mkdir();
                if(isCreated){
                    copyDirectory(source, target);
                    deleteDirectory(source);
                }else return null;
            }else {
                if(target.exists()){
                    return null;
                }
                copyFile(source, target);
                source.delete();
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public VirtualFile addChild(String nameChild) throws SameNameException, NotValidMethodException {
        if (!isDirectory()) {
            throw new NotValidMethodException(getPath() + " is not a directory.");
        }

        // Compares exact names from folder.list(), so files and directories both count; a null
        // listing counts as no match.
        boolean isFileAlreadyPresentInThisFolder = checkIfFileWithNameExistsInFolder(nameChild, realFile);

        if(isFileAlreadyPresentInThisFolder){
            throw new SameNameException("A file with the name " + nameChild + " already exists in this directory.");
        }

        // Always creates a directory here; null is returned when mkdir fails.
        File realFileChild = new File(realFile, nameChild);
        boolean isCreated = realFileChild.mkdir();

        if (isCreated) {
            return new RealFileVirtualFile(rootPath, realFileChild);
        } else return null;
    }

    private boolean checkIfFileWithNameExistsInFolder(String fileToCheckName, File folder){
        String [] fileList = folder.list();
        return isStringInStringArray(fileToCheckName, fileList);
    }

    /**
     * Stops at the first equal entry; a null array gives false.
     */
    private boolean isStringInStringArray(String string, String[] stringArray){
        if(stringArray == null){
            return false;
        }
        boolean isInStringArray = false;
        for(int i = 0; !isInStringArray && i < stringArray.length; i++){
            isInStringArray = string.equals(stringArray[i]);
        }
        return isInStringArray;
    }

    @Override
    public VirtualFile addChild(String nameChild, Object content) throws SameNameException, NotValidMethodException {
        if (!isDirectory()) {
            throw new NotValidMethodException("This is not a directory.");
        }

        boolean isFileAlreadyPresentInThisFolder = checkIfFileWithNameExistsInFolder(nameChild, realFile);

        if(isFileAlreadyPresentInThisFolder){
            throw new SameNameException("A file with the name " + nameChild + " already exists in this directory.");
        }

        File realFileChild = new File(realFile, nameChild);
        boolean isCreated;
        // Non-null content makes a text file and must be a String; null content makes a directory.
        // Null is returned when createNewFile reports the file already present, throws, or the
        // write fails.
        if (content != null) {
            try {
                isCreated = realFileChild.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (isCreated) {
                if (!writeTextToFile((String) content, realFileChild)){
                    return null;
                }
            } else {
                return null;
            }
        } else {
            isCreated = realFileChild.mkdir();
        }
        if (isCreated) {
            return new RealFileVirtualFile(rootPath, realFileChild);
        } else return null;
    }

    /**
     * Opened with append set to false, so an existing file is overwritten; an IOException gives
     * false.
     */
    private boolean writeTextToFile(String text, File file){
        try {
            FileWriter writer = new FileWriter(file, false);
            writer.write(text);
            writer.flush();
            writer.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only direct children, as judged by isChild, can be removed; anything else, including a
     * deeper descendant, returns false. Directories are deleted recursively, and files with a
     * single delete.
     */
    @Override
    public boolean removeChild(VirtualFile child) {
        if(child instanceof RealFileVirtualFile){
            RealFileVirtualFile realFileVirtualFileToDelete = (RealFileVirtualFile) child;
            File realFileToDelete = realFileVirtualFileToDelete.realFile;

            if(!isChild(realFileToDelete, realFile)){
                return false;
            }

            if(realFileToDelete.isDirectory()){
                return deleteDirectory(realFileToDelete);
            }else{
                return realFileToDelete.delete();
            }
        }
        return false;
    }

    /**
     * Deletes depth-first and returns only the result of deleting directory itself. For a plain
     * file listFiles is null, so the file is simply deleted. On API 26 and later a symbolic link
     * is deleted itself rather than followed; older devices recurse into every entry.
     */
    private boolean deleteDirectory(File directory){
        File[] files = directory.listFiles();
        if (files != null) { // null when not a directory or on an I/O error
            for (File file : files) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Files.isSymbolicLink(file.toPath())) {
                        deleteDirectory(file);
                    }else{
                        file.delete();
                    }
                }else{
                    deleteDirectory(file);
                }
            }
        }
        return (directory.delete());
    }

    @Override
    public String getName() {
        return realFile.getName();
    }

    @Override
    public void rename(String newName) {
        // Stays in the same parent folder; realFile changes only when renameTo succeeds.
        File newRealFile = new File(realFile.getParentFile(), newName);
        boolean isRenamed = realFile.renameTo(newRealFile);
        if(isRenamed){
            realFile = newRealFile;
        }
    }

    /**
     * Directories have no content. A file is read whole as text through FileReader's default
     * charset, in 1024-char chunks, and the reader is closed in finally; any I/O error gives null.
     */
    @Override
    public Object getContent() {
        if(isDirectory()) return null;

        try {
            FileReader reader = new FileReader(realFile);
            try {
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[1024];
                int length;
                while ((length = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, length);
                }
                return builder.toString();
            } finally {
                reader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPath() {
        // Strips the root prefix from the absolute path: root /r and file /r/a/b give /a/b, and
        // the root itself gives an empty string. An absolute path that does not start with the
        // root is returned whole.
        String thisFolderVirtualFilePath = realFile.getAbsolutePath();
        String toReplace = rootPath;
        String virtualPath = thisFolderVirtualFilePath.startsWith(toReplace) ? thisFolderVirtualFilePath.substring(toReplace.length()) : thisFolderVirtualFilePath;
        return virtualPath;
    }

    @Override
    public boolean isDirectory() {
        return realFile.isDirectory();
    }

    /**
     * Lists only entries named exactly name and wraps the first one with this node's comparators;
     * null for a non-directory or no match.
     */
    @Override
    public VirtualFile getChildByName(final String name) {
        if(!isDirectory()) return null;
        File[] fileArray = realFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String s) {
                return s.equals(name);
            }
        });

        if(fileArray == null || fileArray.length <= 0){
            return null;
        }

        File realFileChild = fileArray[0];
        VirtualFile childVirtualFile = new RealFileVirtualFile(rootPath, realFileChild);
        setComparatorsToChild(childVirtualFile);

        return childVirtualFile;
    }

    @Override
    public VirtualFile clone() {
        return null;
    }

    /**
     * Replaces any sibling named newName, then copies this node's tree beside it under that name.
     * Example: for /r/a, cloneRecursively("b") deletes an existing /r/b and copies /r/a to /r/b.
     * The copy gets this node's comparators; an IOException gives null.
     */
    @Override
    public VirtualFile cloneRecursively(String newName){
        removeFolderIfAlreadyExistsInParentFolder(newName);
        File newRealFile = new File(realFile.getParentFile(), newName);
        try {
            copyDirectory(realFile, newRealFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        RealFileVirtualFile cloned = new RealFileVirtualFile(rootPath, newRealFile);
        cloned.setChildrenComparator(childrenComparator);
        cloned.setComparatorList(listOfComparator);
        return cloned;
    }

    /**
     * Deletion goes through the parent's removeChild, so it is skipped when getParent is null, as
     * for a parent outside the root. The copy then lands on the existing sibling, and copyFile
     * leaves that sibling's existing files as they are.
     */
    private void removeFolderIfAlreadyExistsInParentFolder(String nameToDelete){
        boolean isFileAlreadyPresentInParentFolder = checkIfFileWithNameExistsInParentDirectory(nameToDelete, realFile);
        if(isFileAlreadyPresentInParentFolder){
            RealFileVirtualFile parentFolder = (RealFileVirtualFile) getParent();
            if(parentFolder != null) {
                RealFileVirtualFile folderToDelete = (RealFileVirtualFile) parentFolder.getChildByName(nameToDelete);
                parentFolder.removeChild(folderToDelete);
            }
        }

    }

    //Copy File or Directory
    private void copyDirectory(File sourceFile, File newRealFile) throws IOException {
        // Recurses through the source, sending plain files to copyFile. mkdir creates only the
        // last level, so the target's parent must already exist.
        if (sourceFile.isDirectory()) {
            if (!newRealFile.exists()) {
                newRealFile.mkdir();
            }

            File[] files = sourceFile.listFiles();
            if(files != null) {
                for (File file : files) {
                    File sourceFileChild = new File(sourceFile, file.getName());
                    File newRealFileChild = new File(newRealFile, file.getName());
                    copyDirectory(sourceFileChild, newRealFileChild);
                }
            }
        } else {
            copyFile(sourceFile, newRealFile);
        }
    }

    private boolean checkIfFileWithNameExistsInParentDirectory(String fileToCheckName, File folder){
        File parentFolder = folder.getParentFile();
        if(parentFolder == null){
            return false;
        }
        return checkIfFileWithNameExistsInFolder(fileToCheckName, parentFolder);
    }

    /**
     * Copies bytes only into a newly created file; if newFile already exists it returns without
     * writing.
     */
    private static void copyFile(File sourceFile, File newFile) throws IOException {
        boolean created = newFile.createNewFile();
        if(!created){
            return;
        }

        InputStream in = new FileInputStream(sourceFile);
        OutputStream out = new FileOutputStream(newFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0){
            out.write(buffer, 0, length);
        }
        in.close();
        out.close();
    }

    /**
     * Plain string prefix test on the path as given: with root /r, /r/a passes and /s/a fails.
     */
    private boolean isFileIncludedInTheRoot(String fullRootPath, File file){
        String filePath = file.getPath();
        return filePath.startsWith(fullRootPath);
    }

    /**
     * Two wrappers are equal when their root-relative paths match, whatever File instances they
     * hold.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof RealFileVirtualFile){
            RealFileVirtualFile otherRealFileVirtualFile = (RealFileVirtualFile) obj;
            return getPath().equals(otherRealFileVirtualFile.getPath());
        }else{
            return false;
        }
    }
}
