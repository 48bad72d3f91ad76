/*
 * Finds and builds paths in the virtual file tree through VirtualFileDao, where parent id 0 stands
 * for the root. A path is an array of names from the top level down. Lookups walk it one child at
 * a time, and creation reuses the longest existing prefix and adds the rest. getFilePath walks the
 * other way, from a file up to the root.
 */
package com.cymeza.sqlitedatabase.treestructure;

import com.cymeza.sqlitedatabase.GeneralDao;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

public class DaoUtility {
    public static VirtualFileRecord getVirtualFileRecordFromFileNames(VirtualFileDao dao, String[] fileNames)
                throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        int i = 0;
        int parentID = 0;
        // An empty array throws ArrayIndexOutOfBoundsException. Any missing name ends the walk
        // with null, so a record comes back only when every name exists.
        VirtualFileRecord vfr = dao.getChildByName(parentID, fileNames[i]);
        i++;
        while(vfr != null && i < fileNames.length){
            vfr = dao.getChildByName(vfr, fileNames[i]);
            i++;
        }
        return vfr;
    }

    //If the file path is not present create it, otherwise return the record
    public static VirtualFileRecord createPathIfITNotExistent(VirtualFileDao dao, String[] fileNames)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        int i = 1;
        // Example: for {"a","b","c"} with only a under the root, b is not found under a and i
        // becomes 2, so createPath gets a and {"b","c"}.
        VirtualFileRecord vfr = dao.getChildByName(0, fileNames[0]);
        if (vfr == null) {
            vfr = createPath(dao, null, fileNames);
        } else {
            if (i < fileNames.length) {
                VirtualFileRecord vfr2 = dao.getChildByName(vfr, fileNames[i]);
                i++;
                while (vfr2 != null && i < fileNames.length) {
                    vfr = vfr2;
                    vfr2 = dao.getChildByName(vfr.getFileID(), fileNames[i]);
                    i++;
                }
                // By now i has moved past the missing name, so i - 1 is that name's index.
                if (vfr2 == null) {
                    vfr = createPath(dao, vfr, Arrays.copyOfRange(fileNames, i - 1, fileNames.length));
                } else {
                    vfr = vfr2;
                }
            }
        }
        return vfr;
    }

    /**
     * When father is null, the first name is created under the root. Each later name is created
     * under the record just saved, using its getFileID, and the last one created is returned.
     */
    private static VirtualFileRecord createPath(VirtualFileDao dao, VirtualFileRecord father, String[] fileNames){
        int i = 0;
        if (father == null) {
            father = dao.createNewVirtualFileRecord(0, fileNames[0], "");
            dao.save(father);
            i++;
        }
        while (i < fileNames.length){
            father = dao.createNewVirtualFileRecord(father.getFileID(), fileNames[i], "");
            dao.save(father);
            i++;
        }
        return father;
    }

    /**
     * Walks up the parents to root (parent 0), prepending each name with the separator, so the
     * result reads like a/b/c. Returns null if the file itself or one of its parents is not found.
     */
    public static String getFilePath(VirtualFileDao dao, VirtualFileRecord file, String fileSeparator)
            throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        StringBuilder pathBuilder = new StringBuilder();
        VirtualFileRecord temp;
        try {
            temp = dao.getFileByID(file.getFileID());
        } catch (GeneralDao.NotFoundException nfe) {
            return null;
        }
        // insert(0) prepends each name, so for c under b under a the text grows "c", then "b/c",
        // then "a/b/c" with separator "/".
        pathBuilder.insert(0, temp.getName());
        while (temp.getParentID() != 0){
            try {
                temp = dao.getFileByID(temp.getParentID());
            } catch (GeneralDao.NotFoundException nfe){
                nfe.printStackTrace();
                return null;
            }
            pathBuilder.insert(0, fileSeparator);
            pathBuilder.insert(0, temp.getName());
        }
        return pathBuilder.toString();
    }
}
