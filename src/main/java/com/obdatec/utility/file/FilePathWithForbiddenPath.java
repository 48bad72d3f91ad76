package com.obdatec.utility.file;

import java.util.ArrayList;
import java.util.List;

/**
 * This class aim to represent a file path ({@link #mFilePath}) and a series of paths inside this file path
 * that are forbidden ({@link #mForbiddenPaths}). Usually, the paths inserted into this list are directories in which
 * we don't want to store a file.
 */

public class FilePathWithForbiddenPath{

    private String mFilePath;
    private ArrayList<String> mForbiddenPaths;

    /**
     * A null list leaves mForbiddenPaths null; getForbiddenPaths() then returns an empty list
     * rather than null.
     */
    public FilePathWithForbiddenPath(String filePath, List<String> forbiddenPaths){
        mFilePath = filePath;
        if(forbiddenPaths != null) {
            checkForbiddenPaths(forbiddenPaths);
        }
    }

    /**
     * Keep only the content uris and the paths that are inside the file path.
     */
    private void checkForbiddenPaths(List<String> paths){
        mForbiddenPaths = new ArrayList<>();
        for(String path : paths){
            //content uris are always forbidden
            if(DocumentFileUtility.isContentUri(path)){
                mForbiddenPaths.add(path);
            }else if(path != null && path.startsWith(mFilePath)){
                // The inside test is a plain string prefix with no separator check, so a path
                // counts as inside whenever it begins with the same characters as mFilePath.
                mForbiddenPaths.add(path);
            }
        }

        // Runs only after filtering, so mForbiddenPaths is never null here.
        checkInnerPaths();
    }

    /**
     * If the list of forbidden paths contains paths that belong to other paths,
     * remove them from the list.
     * The result will be a list of "root" forbidden path to check.
     */
    private void checkInnerPaths() {
        ArrayList<String> wellSetForbiddenPaths = new ArrayList<>();

        for(int i=0; i<mForbiddenPaths.size(); i++){
            String internalPath = mForbiddenPaths.get(i);

            boolean foundOtherOuterPath = false;
            for(int j=0; j<mForbiddenPaths.size(); j++){
                // do not compare a path with itself
                if(i!=j){
                    String otherPath = mForbiddenPaths.get(j);

                    // A path is dropped when another entry is a strict prefix of it. Identical
                    // entries do not remove each other; duplicates are handled below. Example:
                    // ["/a/b", "/a/b/c", "/a/b"] becomes ["/a/b"].
                    if(internalPath.startsWith(otherPath) && !otherPath.equals(internalPath)){
                        foundOtherOuterPath = true;
                        break;
                    }
                }
            }

            // The contains check keeps only the first copy of a repeated path.
            if(!foundOtherOuterPath && !wellSetForbiddenPaths.contains(internalPath)){
                wellSetForbiddenPaths.add(internalPath);
            }

        }

        mForbiddenPaths = wellSetForbiddenPaths;
    }

    public String getPath(){ return mFilePath; }
    public List<String> getForbiddenPaths(){
        if(mForbiddenPaths!=null){
            // Returns a copy, so callers cannot change the stored list.
            return new ArrayList<>(mForbiddenPaths);
        }else{
            return new ArrayList<>();
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean equal = false;
        if(object!=null && object instanceof FilePathWithForbiddenPath){
            FilePathWithForbiddenPath compare = (FilePathWithForbiddenPath) object;
            if(compare.getPath().equals( getPath() ) ){
                boolean thisEmpty = getForbiddenPaths() == null || getForbiddenPaths().size()==0;
                boolean differentEmpty = thisEmpty != (compare.getForbiddenPaths()==null || compare.getForbiddenPaths().size()==0);

                if(!differentEmpty){
                    if(thisEmpty){
                        equal = true; //both without forbidden path
                    }else{
                        List<String> thisForbiddenList = getForbiddenPaths();
                        List<String> cmpForbiddenList = compare.getForbiddenPaths();
                        // The comparison ignores order. Both lists have no duplicates after
                        // checkInnerPaths, so equal sizes plus containment means the same set of
                        // paths.
                        if(thisForbiddenList.size()==cmpForbiddenList.size()){
                            equal = true;
                           for(int i=0; equal && i<cmpForbiddenList.size(); i++){
                               equal = thisForbiddenList.contains(cmpForbiddenList.get(i));
                           }
                        }
                    }
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        int forbiddenHash = 0;
        if(mForbiddenPaths != null){
            // Order independent, matching equals.
            for(String path : mForbiddenPaths){
                forbiddenHash += path != null ? path.hashCode() : 0;
            }
        }
        return 31 * (mFilePath != null ? mFilePath.hashCode() : 0) + forbiddenHash;
    }

}
