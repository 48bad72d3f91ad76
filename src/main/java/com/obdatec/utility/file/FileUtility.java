/*
 * Static helpers for Android storage and file names: MediaStore date lookups, discovery of storage
 * roots, name and extension string handling, recursive deletion, size formatting and numbered free
 * names. Storage roots come from three sources: environment variables, the system's per-volume app
 * directories and a fixed list of candidate mount points. getSDCardPath combines
 * getStorageDirectories with getPhysicalPaths, and isPathOnSD builds on getSDCardPath. The name
 * helpers share concatenateStringArrayWithPoints, and the extension-preserving
 * getNextAvailableName relies on getFileNameWithSuffix. There is no mutable state, only constants,
 * so calls need no particular order.
 */
package com.obdatec.utility.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obdatec.utility.file.filedecorator.FileDecorator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public final class FileUtility {

    /**
     * Used as map keys by getAllStorageLocations and as key prefixes by getStorageDirectories,
     * which appends an index, giving "sdCard0", "sdCard1" and so on.
     */
    public static final String SD_CARD = "sdCard";
    public static final String EXTERNAL_SD_CARD = "externalSdCard";

    /**
     * Read by both map builders; its value holds several storage paths joined by colons.
     */
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * Looks up the MediaStore row whose DATA column equals path exactly. Returns null when there
     * is no such row, when the column is missing or when the stored value is zero.
     */
    public static Date getFileLastModifiedDate(Context context, String path){
        Date date = null;

        String [] projection = {
                MediaStore.Files.FileColumns.DATE_MODIFIED
        };
        Uri uri = MediaStore.Files.getContentUri("external");

        // The path is bound as a selection argument rather than pasted into the SQL, so quotes in
        // it need no escaping.
        String selection = MediaStore.Files.FileColumns.DATA + " = ?";
        String [] selectionArgs = { path };

        Cursor cursor =
                context.getContentResolver().query(
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        null);

        long millis = 0;
        // Only the first matching row is read; any further rows with the same DATA value are
        // ignored.
        if(cursor!=null && cursor.moveToFirst()){
            int columnDateIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);
            if(columnDateIndex>=0){
                millis = cursor.getLong(columnDateIndex);
            }
        }
        if(cursor!=null && !cursor.isClosed()) cursor.close();

        // Zero doubles as "not found", so a row that really stores 0 also gives null.
        if(millis!=0){
            date = new Date(millis*1000);  //NB: the stored value is in seconds, multiply by 1000 to get ms
        }

        return date;
    }

    /**
     * Same lookup as getFileLastModifiedDate but reads DATE_ADDED, with the same null cases.
     */
    public static Date getFileAddedDate(Context context, String path){
        Date date = null;

        String [] projection = {
                MediaStore.Files.FileColumns.DATE_ADDED
        };
        Uri uri = MediaStore.Files.getContentUri("external");

        String selection = MediaStore.Files.FileColumns.DATA + " = ?";
        String [] selectionArgs = { path };

        Cursor cursor =
                context.getContentResolver().query(
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        null);

        long millis = 0;
        if(cursor!=null && cursor.moveToFirst()){
            int columnDateIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
            if(columnDateIndex>=0){
                millis = cursor.getLong(columnDateIndex);
            }
        }
        if(cursor!=null && !cursor.isClosed()) cursor.close();

        if(millis!=0){
            date = new Date(millis*1000);  //NB: the stored value is in seconds, multiply by 1000 to get ms
        }

        return date;
    }

    /**
     * Builds one line per array slot, each ending in a newline. A null slot prints the text
     * "null", and an empty array gives "".
     */
    public static String listOfNames(FileDecorator[] files){
        String result = "";
        for(int i=0; i<files.length; i++){
            if(files[i]!=null) {
                result += files[i].getName() + "\n";
            }else{
                result += "null"+"\n";
            }
        }
        return result;
    }

    public static File[] tryToGetAllExternalStorage(){
        return tryToGetAllExternalStorageLollipop();
    }

    private static File[] tryToGetAllExternalStorageNoLollipop(){
        return null;
    }

    private static File[] tryToGetAllExternalStorageLollipop(){
        //NB: we collect the external storage directory, its siblings and the siblings of its parent

        ArrayList<File> files = new ArrayList<>();

        // The primary storage goes in first. It is also the single result returned if
        // canonicalization fails below.
        File externalsd = Environment.getExternalStorageDirectory() ;
        files.add(externalsd);

        // Both the parent and grandparent are listed. For example, a primary of
        // /storage/emulated/0 adds the children of /storage/emulated and of /storage. listFiles
        // gives null for unreadable directories, which the loop guards skip.
        File upperPath = externalsd.getParentFile();
        File [] tempFiles = upperPath.listFiles();
        for(int i=0; tempFiles!=null && i<tempFiles.length;i++){
            files.add(tempFiles[i]);
        }
        tempFiles = upperPath.getParentFile().listFiles();
        for(int i=0; tempFiles!=null && i<tempFiles.length;i++){
            files.add(tempFiles[i]);
        }

        //keep only the files that are accepted as storage by the system
        ArrayList<File> filesTemp = new ArrayList<>();
        for(int i=0; i<files.size();i++){
            try{
                // The boolean result is ignored. The call is only a probe: it throws
                // IllegalArgumentException for a path that is not a storage device known to the
                // system, and the catch drops that entry.
                Environment.isExternalStorageEmulated(files.get(i));
                filesTemp.add(files.get(i));
            }catch(Exception e){
                //nothing here
            }
        }
        files = filesTemp;

        //remove the paths that point to the same location
        for(int i=0; i<files.size();i++){
            // j only advances when nothing is removed, because a removal shifts the next element
            // into slot j. The first occurrence of each canonical path survives and the order is
            // kept.
            int j = i+1;
            while( j<files.size()) {
                try {
                    if(files.get(i).getCanonicalPath().equals(files.get(j).getCanonicalPath())){ //if the two canonical path are equal
                        files.remove(j);
                    }else{
                        j++;
                    }
                } catch (IOException e) {
                    //if some error happen return only the primary external storage
                    e.printStackTrace();
                    return new File[]{
                            externalsd
                    };
                }
            }
        }

        return files.toArray(new File[files.size()]);
    }

    /**
     * @return A map with a label for each known storage path on the device.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<>(10);

        // The primary storage is always present under SD_CARD, even when the secondary variable is
        // unset.
        map.put(SD_CARD, Environment.getExternalStorageDirectory());

        // All Secondary SD-CARDs
        final String rawSecondaryStoragesStr = System.getenv(ENV_SECONDARY_STORAGE);

        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // All Secondary SD-CARDs split into array
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(":");

            for (int i = 0; i < rawSecondaryStorages.length; i++) {
                File file = new File(rawSecondaryStorages[i]);
                // The first secondary path gets the bare label and later ones get an index. For
                // example, "/a:/b" maps externalSdCard to /a and externalSdCard_1 to /b. With i
                // equal to 0 the format has no placeholder, so the argument is ignored.
                String pathLabel = EXTERNAL_SD_CARD+String.format(i==0 ? "" : "_%d" ,i);
                map.put(pathLabel, file);
            }
        }

        return map;
    }

    /**
     * Returns label-to-path entries whose keys are numbered per source. How the primary entries
     * are found depends on EMULATED_STORAGE_TARGET and the API level, and the secondary entries
     * are added afterwards from SECONDARY_STORAGE.
     */
    public static Map<String, String> getStorageDirectories(Context context) {
        Map<String, String> map = new HashMap<>();
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        final String rawSecondaryStoragesStr = System.getenv(ENV_SECONDARY_STORAGE);
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");

        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // From API 23, each mounted volume gives its app-specific directory, and everything
            // from "Android/data" on is cut off. For example,
            // /storage/emulated/0/Android/data/pkg/files becomes "/storage/emulated/0/", trailing
            // slash included. Null entries (unavailable volumes) are skipped without using up an
            // index.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int i=0;
                for (File file : context.getExternalFilesDirs(null)) {
                    if (file != null) {
                        String path = file.getAbsolutePath();
                        path = path.substring(0, path.indexOf("Android/data"));
                        map.put(SD_CARD + i, path);
                        i++;
                    }
                }
            }else {
                if (TextUtils.isEmpty(rawExternalStorage)) {
                    // With no EXTERNAL_STORAGE value, every fixed candidate is added as sdCard0,
                    // sdCard1 and so on, with no check that it exists.
                    String [] paths = getPhysicalPaths();
                    int i=0;
                    for (int j=0;j<paths.length; j++) {
                        map.put(SD_CARD + i, paths[j]);
                        i++;
                    }
                } else {
                    map.put(SD_CARD+"0", rawExternalStorage);
                }
            }
        } else {
            String rawUserId = "";
            final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The user id is the last folder of the primary path when it parses as an integer. For
            // example, /storage/emulated/0 gives "0", so sdCard0 becomes the emulated target plus
            // "/0".
            final String[] folders = DIR_SEPARATOR.split(path);
            final String lastFolder = folders[folders.length - 1];
            boolean isDigit = false;
            try {
                Integer.valueOf(lastFolder);
                isDigit = true;
            } catch (NumberFormatException ignored) {
            }
            rawUserId = isDigit ? lastFolder : "";
            if (TextUtils.isEmpty(rawUserId)) {
                map.put(SD_CARD + "0", rawEmulatedStorageTarget );
            } else {
                map.put(SD_CARD + "0", rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // File.pathSeparator is ":" on Android, so this matches the split used by
            // getAllStorageLocations; keys run externalSdCard0, externalSdCard1 and so on.
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            int i=0;
            for (String rawSecondaryStorage : rawSecondaryStorages) {
                map.put(EXTERNAL_SD_CARD + i, rawSecondaryStorage);
                i++;
            }
        }
        return map;
    }

    public static String getInternalStoragePath(){
        // Strips any trailing slashes, so "/storage/emulated/0/" becomes "/storage/emulated/0".
        // getSDCardPath compares paths in this form.
        return  Environment.getExternalStorageDirectory().getAbsolutePath().replaceAll("[/]*$","");
    }

    public static boolean isPathOnSD(String path, Context context){
        String sdCard = getSDCardPath(context);
        // A plain string prefix test. When no SD card path is found, every path gives false.
        return !sdCard.isEmpty() && path.startsWith(sdCard);
    }

    public static String getSDCardPath(Context context){
        Map<String,String> sdCardMap = getStorageDirectories(context);
        Collection<String> sdCardValues = sdCardMap.values();
        // Map values equal to the primary storage, after trailing slashes are removed, are
        // dropped; the rest are the removable candidates.
        String sdCardPath = getInternalStoragePath();
        ArrayList<String> physicalCardPath = new ArrayList<>();
        for(String sdCard : sdCardValues){
            sdCard = sdCard.replaceAll("[/]*$","");
            if(!sdCardPath.equals(sdCard)){
                physicalCardPath.add(sdCard);
            }
        }
        String [] allPhysicalPath = getPhysicalPaths();

        sdCardPath = "";
        for(int i=0; i<allPhysicalPath.length; i++){
            String path = allPhysicalPath[i];
            // Each fixed candidate is lowercased and slash-stripped before matching, while the map
            // values are only slash-stripped. The last match in list order wins, and the candidate
            // is returned in its original form.
            if(physicalCardPath.contains(path.toLowerCase().replaceAll("[/]*$", ""))){
                sdCardPath = path;
            }
        }
        if(sdCardPath.equals("") && physicalCardPath.size()!=0){
            // With no fixed-list match, this takes the first remaining value in HashMap iteration
            // order, which does not follow insertion order.
            sdCardPath = physicalCardPath.get(0);
        }
        // Final fallback. When it fails too, the empty string is returned, never null.
        if(sdCardPath.isEmpty()){
            File file = new File("/storage/sdcard1");
            if(file.exists() && file.isDirectory()){
                sdCardPath = file.getAbsolutePath();
            }
        }
        return sdCardPath;
    }

    /**
     * Fixed candidate mount points. They serve both as the pre-M fallback in getStorageDirectories
     * and as the match list in getSDCardPath.
     */
    private static String[] getPhysicalPaths() {
        return new String[]{
                "/storage/sdcard0",
                "/storage/sdcard1",
                "/storage/extsdcard",
                "/storage/sdcard0/external_sdcard",
                "/mnt/extsdcard",
                "/mnt/sdcard/external_sd",
                "/mnt/external_sd",
                "/mnt/media_rw/sdcard1",
                "/removable/microsd",
                "/mnt/emmc",
                "/storage/external_SD",
                "/storage/ext_sd",
                "/storage/removable/sdcard1",
                "/data/sdext",
                "/data/sdext2",
                "/data/sdext3",
                "/data/sdext4",
                "/sdcard1",
                "/sdcard2",
                "/storage/microsd",
                "/storage/usbdisk0",
                "/storage/usbdisk1",
                "/storage/usbdisk2",
        };
    }

    /**
     * PRE: the string must contain the file extension, no check
     *
     * The returned file name passes by fileName and adds suffix before file extension
     *
     * Ex: given file name "filename.ext" and given the suffix "_suffix",
     * it returns "filename_suffix.ext"
     */
    public static String getFileNameWithSuffix(String filename, String suffix){
        // Splits on every point, so the suffix goes after the first segment: "a.b.ext" gives
        // "a_suffix.b.ext". split drops trailing empty strings, so "name." gives "name_suffix". A
        // name without a point, or made only of points, gets the suffix at the end.
        String [] nameAndExtension = filename.split("\\.");
        if(nameAndExtension.length == 0) return filename + suffix;
        //put suffix before the file extension
        nameAndExtension[0] = nameAndExtension[0] + suffix;

        // Each segment is rejoined with single points, so only the first segment changes:
        // "photo.jpg" with "(1)" gives "photo(1).jpg".
        return concatenateStringArrayWithPoints(nameAndExtension);
    }

    /**
     * Ex: given file name "filename.ext", it returns "filename".
     * A name without points is returned unmodified.
     */
    public static String getFileNameWithoutExtension(String filename){
        // Only the last segment is dropped, so "a.b.ext" gives "a.b". split drops trailing empty
        // strings, so "name." becomes ["name"] and is returned unchanged.
        String [] filenameSplitPoint = filename.split("\\.");
        if(filenameSplitPoint.length<=1){
            return filename;
        }else{
            return concatenateStringArrayWithPoints(
                    Arrays.copyOfRange(filenameSplitPoint, 0, filenameSplitPoint.length-1));
        }
    }

    /**
     * Pass the file extension of sourceName to destinationName and return the result.
     * If the source name does not contains a point as extension, destinationName is returned unmodified.
     */
    public static String passFileExtensionFromFileNameToAnother(String sourceName, String destinationName) {
        // The extension is the text after the last point, so a source "x.tar.gz" turns destination
        // "y" into "y.gz". A source ending in a point appends a bare ".".
        String sourceExtension = getFileExtensionFromFullName(sourceName);
        String newName = destinationName;
        if (sourceExtension != null) {
            newName += "." + sourceExtension;
        }
        return newName;
    }

    /**
     * Needs at least one element; an empty array would make the final index -1 and throw.
     */
    private static String concatenateStringArrayWithPoints(String [] stringArray){
        //join all the parts with points
        StringBuilder resultStringBuilder = new StringBuilder("");
        for(int i=0; i<stringArray.length-1; i++){
            resultStringBuilder.append(stringArray[i]); resultStringBuilder.append(".");
        }
        resultStringBuilder.append(stringArray[stringArray.length-1]);

        return resultStringBuilder.toString();
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory, so children go first. Every
     * delete result is ignored, so failures are silent. A missing path is not a directory, and its
     * delete call does nothing.
     */
    public static void recursivelyDelete(String filePath){
        File fileDir = new File(filePath);

        if(!fileDir.isDirectory()){
            fileDir.delete();
        }else {
            String[] child = fileDir.list();
            if(child!=null && child.length != 0){
                for (int i = 0; i < child.length; i++){
                    recursivelyDelete(filePath + "/" + child[i]);
                }
            }
            fileDir.delete();
        }
    }

    /**
     * Units are powers of 1024 and the thresholds are strict. Exactly 1024 bytes gives a KiB value
     * of 1, which is not above 1, so the result is "1024B". 1536 bytes gives "1.50KB", with the
     * decimal separator taken from the default locale.
     */
    public static String formattedSize(long sizeInByte){
        double sizeInKiB = (double)sizeInByte/1024d;
        double sizeInMiB = sizeInKiB/1024d;
        double sizeInGib = sizeInMiB/1024d;
        double sizeInTiB = sizeInGib/1024d;

        if(sizeInTiB>1){
            return String.format(Locale.getDefault(),"%.2f",sizeInTiB)+"TB";
        }else if(sizeInGib>1){
            return String.format(Locale.getDefault(),"%.2f",sizeInGib)+"GB";
        }else if (sizeInMiB > 1){
            return String.format(Locale.getDefault(),"%.2f",sizeInMiB)+"MB";
        }else if (sizeInKiB > 1){
            return String.format(Locale.getDefault(),"%.2f",sizeInKiB)+"KB";
        }else {
            return sizeInByte+"B";
        }
    }

    /**
     * @return the first name starting from startFrom in the form name(number)
     */
    public static String getNextAvailableName(File parentFile, String name, int startFrom){
        // Recurses once per name already taken. For example, "report" starting from 1 with
        // "report(1)" present returns "report(2)". The bare name without a number is never
        // checked.
        String numberedName = name+"("+startFrom+")";
        if(new File(parentFile, numberedName).exists()){
            return getNextAvailableName(parentFile, name, startFrom+1);
        }else{
            return numberedName;
        }
    }


    public static String getNextAvailableName(File parentFile, String name, int startFrom, boolean preserveExtension){
        if(!preserveExtension) {
            return getNextAvailableName(parentFile, name, startFrom);
        }else {
            // The counter goes after the first point-separated segment, so "a.b.jpg" becomes
            // "a(1).b.jpg", not "a.b(1).jpg".
            String numberedName = FileUtility.getFileNameWithSuffix(name, "(" + startFrom + ")");
            if (new File(parentFile, numberedName).exists()) {
                return getNextAvailableName(parentFile, name, startFrom + 1, preserveExtension);
            } else {
                return numberedName;
            }
        }
    }

    public static String getFileExtensionFromFullName(String filename){
        // Takes the text after the last point: "archive.tar.gz" gives "gz", "name." gives "", and
        // a name without a point gives null.
        if(filename.contains(".")){
            String extension = filename.substring(filename.lastIndexOf('.')+1);
            return extension;
        }else{
            return null;
        }
    }

    /**
     * Used by getStorageDirectories to split the primary storage path into folders.
     */
    private static final Pattern DIR_SEPARATOR = Pattern.compile("/");

    public static String [] getFileNames(String filenameToSplit, String regExSplit) {
        // regExSplit is a regular expression, so a literal point must be passed escaped.
        // Pattern.split drops trailing empty strings.
        Pattern splitRegExPattern = Pattern.compile(regExSplit);
        String[] stringArray = splitRegExPattern.split(filenameToSplit);

        return stringArray;
    }

    /**
     * Joins with a literal separator, inverse to getFileNames for plain separators. Needs at least
     * one element, since index 0 is read unconditionally.
     */
    public static String getPathFromFileNames(String[] fileNames, String separator) {
        StringBuilder sb = new StringBuilder(fileNames[0]);
        for (int i=1; i<fileNames.length; i++) {
            sb.append(separator); sb.append(fileNames[i]);
        }
        return sb.toString();
    }

    public static String getParentPath(String path, String separator){
        String parentPath = null;
        int lastIndex = path.lastIndexOf(separator);
        // Only a separator after index 0 gives a parent: "/a/b" gives "/a", while "/a" and a path
        // without the separator give null.
        if(lastIndex>0){
            parentPath = path.substring(0,lastIndex);
        }
        return parentPath;
    }
}
