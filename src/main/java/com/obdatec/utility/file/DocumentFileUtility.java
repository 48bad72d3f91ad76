/*
 * Converts between absolute file paths on Android storage volumes and the document ids or URIs of
 * the external storage documents provider. A document id has the form rootId:relativePath, where
 * rootId names a volume. Going from path to id finds the volume whose directory prefixes the path
 * and swaps that prefix for the root id. Going from id to path does the reverse by looking up the
 * volume from the id's first part. URIs are turned into ids by querying the content resolver, and
 * by parsing the URI when the query fails.
 */
package com.obdatec.utility.file;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class DocumentFileUtility {
    public static final String PATH_DIVIDER = "/";
    public static final String PRIMARY_VOLUME_ROOT_ID = "primary";
    public static final String EXTERNAL_STORAGE_PROVIDER_AUTHORITY = "com.android.externalstorage.documents";

    public static Uri getDocumentUriFromAbsoluteFilePath(final Context context, final String absoluteFilePath){
        final String documentId = DocumentFileUtility.getDocumentIdFromAbsoluteFilePath(context,absoluteFilePath);
        final Uri uri = DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_PROVIDER_AUTHORITY, documentId);
        return uri;
    }

    /**
     * @return true if the documentUri refers to the file with path absoluteFilePath, if
     * the absoluteFilePath is null or empty returns false.
     */
    public static boolean isDocumentUriRelatedToFile(final Context context, final Uri documentUri, final String absoluteFilePath) throws IllegalArgumentException {

        if(absoluteFilePath == null || "".equals(absoluteFilePath))
            return false;

        //the get document id from file path method wants a document uri, so if we
        //have a tree uri we need to convert it to a document uri first
        final Uri documentUriFromTree = DocumentsContract.isTreeUri(documentUri) ? getDocumentUriFromTreeUri(context,documentUri) : documentUri;

        String documentUriId = getDocumentIdFromContentResolver(context.getContentResolver(),
                documentUriFromTree);
        // May be null when the path lies on no known volume, in which case the comparison below
        // yields false.
        String filePathId = getDocumentIdFromAbsoluteFilePath(context,absoluteFilePath);

        if(documentUriId == null)
            throw new IllegalArgumentException("Can't retrieve document id from the document uri");

        // Both ids are compared as exact strings, so any difference in spelling of the path gives
        // false.
        return documentUriId.equals(filePathId);
    }

    /**
     * @param filePathOrUri Can be either a tree Uri or a document Uri.
     * @return The string file path if it can be retrieved or null if it cannot.
     */
    public static String getFilePathFromTreeOrDocumentUri(final Context context, final Uri filePathOrUri){
        Uri documentUri = filePathOrUri;
        if(DocumentsContract.isTreeUri(filePathOrUri))
            documentUri = getDocumentUriFromTreeUri(context,filePathOrUri);

        String fileDocumentId = getDocumentIdFromContentResolver(context.getContentResolver(), documentUri);
        String absoluteFilePath = null;
        if(fileDocumentId != null)
            absoluteFilePath = getFilePathFromDocumentId(context, fileDocumentId);
        else {
            // The query failed or returned no row, so the id is read from the URI's own path
            // instead.
            fileDocumentId = DocumentsContract.getDocumentId(documentUri);
            if(fileDocumentId != null)
                absoluteFilePath = getFilePathFromDocumentId(context, fileDocumentId);
            else
                absoluteFilePath = null;
        }
        return absoluteFilePath;
    }

    public static Uri getDocumentUriFromTreeUri(final Context context, final Uri treeUri){
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        // Returns the URI of the tree's root document, which the resolver can query like any
        // document URI.
        return documentFile.getUri();
    }

    public static String getDocumentIdFromContentResolver(ContentResolver contentResolver, Uri useContentResolverToGetTheDocumentId) {
        Cursor c = null;
        String companyIdRetrieved = null;
        try {
            // Any failure here, such as a null cursor or a missing document id column, is caught
            // below and yields null; an empty result also yields null.
            c = contentResolver.query(useContentResolverToGetTheDocumentId, null, null, null, null);
            int docIdIndex = c.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID);
            if (c.moveToNext()) {
                companyIdRetrieved = c.getString(docIdIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
            return companyIdRetrieved;
        } finally {
            if(c != null)
                c.close();
        }
        return companyIdRetrieved;
    }

    public static String getDocumentIdFromAbsoluteFilePath(final Context context, final String absoluteFilePath){
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // Before R only the primary volume can match, since the other volumes have no known
        // directory.
        StorageVolume volume = getStorageVolumeTheFileBelongTo(storageManager,absoluteFilePath);
        if(volume == null)
            return null;
        String volumeRootId = getStorageVolumeDocumentRootId(volume);
        String volumePath = getStorageVolumePath(volume);
        if(volumePath == null)
            return null;
        // The volume root itself maps to the bare root id, e.g. primary: for the primary volume.
        if(absoluteFilePath.equals(volumePath))
            return volumeRootId + ":";
        volumePath = !volumePath.endsWith(PATH_DIVIDER) ? volumePath + PATH_DIVIDER : volumePath;

        // E.g. /storage/emulated/0/DCIM/a.jpg on a volume at /storage/emulated/0 with root id
        // primary becomes primary:DCIM/a.jpg; the trailing divider added above keeps the slash out
        // of the relative part.
        String relativePath = absoluteFilePath.replaceFirst(volumePath,volumeRootId+":");
        return relativePath;
    }

    public static String getFilePathFromDocumentId(final Context context, final String documentId) {
        StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
        // Walks the id back to a path: primary:DCIM/a.jpg gives the storage id primary, then the
        // volume matching it, then that volume's directory joined with DCIM/a.jpg.
        String id = getStorageIdFromDocumentId(documentId);
        if(id == null)
            return null;
        StorageVolume storageVolume = getStorageVolumeFromId(sm,id);
        if(storageVolume == null)
            return null;
        String volumeRoot = getVolumePath(storageVolume);
        if(volumeRoot == null)
           return null;
        return getFilePathFromStoragePathAndDocumentId(volumeRoot,documentId);
    }

    private static String getFilePathFromStoragePathAndDocumentId(String storagePath, String documentId) {
        String absoluteFilePath = null;
        // Drops a trailing slash so the join below never produces a double slash.
        if(storagePath.endsWith("/")){
            storagePath = storagePath.substring(0,storagePath.length()-1);
        }
        final String relativePath = getRelativePathFromDocumentId(documentId);
        if(relativePath != null)
         absoluteFilePath = storagePath + "/" + relativePath;
        else if(documentId.endsWith(":"))
         absoluteFilePath = storagePath;
        // Ids with neither a relative part nor a trailing colon give null.
        return absoluteFilePath;
    }

    private static String getRelativePathFromDocumentId(String documentId) {
        String relativePath = null;
        final String[] split = documentId.split(":");
        // split drops trailing empty strings, so primary: yields one element and null is returned
        // here.
        if(split.length > 1)
            relativePath = split[1];
        return relativePath;
    }

    private static String getVolumePath(StorageVolume storageVolume) {
        if(storageVolume == null)
            return null;

        String volumePath;
        final File volumeRoot = getVolumeDirectory(storageVolume);
        if(volumeRoot != null)
            volumePath = volumeRoot.getAbsolutePath();
        else
            volumePath = null;

        return volumePath;
    }

    private static String getStorageIdFromDocumentId(final String documentId){
        String id = null;
        final String[] split = documentId.split(":");
        // The part before the first colon names the volume.
        if(split.length > 0)
            id = split[0];
        return id;
    }

    public static StorageVolume getStorageVolumeTheFileBelongTo(StorageManager storageManager, final String absoluteFilePath){
        // Returns the first volume, in StorageManager's order, whose directory is a string prefix
        // of the path; volumes with no known directory are skipped.
        for (final StorageVolume volume : storageManager.getStorageVolumes()) {
            File directory = getVolumeDirectory(volume);
            if(directory != null){
                String volumePath = directory.getAbsolutePath();
                if(absoluteFilePath.startsWith(volumePath)){
                    return volume;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no volume matches the id.
     */
    public static StorageVolume getStorageVolumeFromId(final StorageManager storageManager, final String id) {

        for (final StorageVolume volume : storageManager.getStorageVolumes()) {
            if(isStorageVolumeId(volume,id))
                return volume;
        }
        return null;
    }

    private static boolean isStorageVolumeId(final StorageVolume volume, String id) {
        final String volumeUuid = volume.getUuid();
        // primary matches a volume with no UUID or with a UUID equal to primary ignoring case;
        // other ids match the UUID ignoring case, so they never match a volume without one.
        if(id.equals(PRIMARY_VOLUME_ROOT_ID)){
            return volumeUuid == null || volumeUuid.equalsIgnoreCase(PRIMARY_VOLUME_ROOT_ID);
        } else
            return id.equalsIgnoreCase(volumeUuid);
    }

    public static String getStorageVolumeDocumentRootId(final StorageVolume volume){
        String rootId = null;
        // From Q the root id is read from the initial URI carried by the volume's open-tree
        // intent; earlier it is derived as primary or the volume UUID, the same forms
        // isStorageVolumeId accepts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = volume.createOpenDocumentTreeIntent();
            final Uri initialUri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
            rootId = DocumentsContract.getRootId(initialUri);

        }else {
                if (volume.isPrimary())
                    rootId = PRIMARY_VOLUME_ROOT_ID;
                else
                    rootId = volume.getUuid();
        }
        return rootId;
    }


    public static String getStorageVolumePath(StorageVolume volume) {
        String path = null;
        final File directory = getVolumeDirectory(volume);
        if(directory != null)
            path = directory.getAbsolutePath();
        return path;
    }

    /**
     * getDirectory exists from R on; before R only the primary volume's directory is known.
     */
    private static File getVolumeDirectory(StorageVolume volume) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? volume.getDirectory()
                : volume.isPrimary() ? Environment.getExternalStorageDirectory() : null;
    }


    public static boolean isContentUri(String uriString) {
        // Only the scheme prefix is checked; null counts as not a content URI.
        if(uriString == null)
            return false;
        else
            return uriString.startsWith("content:");
    }



}
