/*
 * Wraps an InputStream together with what is known of its origin: file path, extension, MIME type,
 * URI string and an optional AssetFileDescriptor. Sources are built from a plain file path, an
 * Intent or a Uri. File and content schemes are handled, and content URIs are opened through the
 * ContentResolver. The starting channel position of file streams is recorded so reset can seek
 * back to it. Streams that are not file streams are reopened from the stored URI instead. The
 * static helpers pull a URI out of an Intent, open content streams and descriptors, and read
 * display names and extensions.
 */
package com.cymeza.customlibrary;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.cymeza.customlibrary.file.DocumentFileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedChannelException;

public class SourceFromFile {

    private void setUri(String uri) {
        this.uri = uri;
    }

    public InputStream sourceStream;
    public String fileExtension;
    public String filePath;
    /**
     * Channel position at the moment the stream was wrapped. If 100 bytes were already read, reset
     * returns to byte 100, not to 0.
     */
    private long initialMark;
    public Context mContext;
    public String mimeType;
    public String uri;
    public AssetFileDescriptor assetFileDescriptor;

    /**
     * Only a FileInputStream gets its position recorded. Other streams depend on uri being set for
     * reset to work.
     */
    public SourceFromFile(InputStream stream, String extension) throws IOException {
        fileExtension = extension;
        filePath = new String();
        sourceStream = stream;
        if(sourceStream instanceof FileInputStream) {
            initialMark = ((FileInputStream) sourceStream).getChannel().position();
        }
    }

    public SourceFromFile(){
        sourceStream = null;
        fileExtension = null;
        filePath = new String();
    }


    /**
     * Paths that DocumentFileUtility.isContentUri does not accept are opened as local files. Other
     * paths are opened as content URIs through getSourceFromUri, but only when a context is given;
     * otherwise the fields stay unset.
     */
    public SourceFromFile(Context context, String path) throws IOException {
        mContext = context;
        if(!DocumentFileUtility.isContentUri(path)){
            File file = new File(path);
            filePath = path;
            try {
                sourceStream = new FileInputStream(file);
                initialMark = ((FileInputStream) sourceStream).getChannel().position();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            }
            String filename = file.getName();
            if (filename.contains(".")) {
                // The extension is what follows the last dot, so "clip.tar.opus" gives "opus".
                fileExtension = filename.substring(filename.lastIndexOf('.') + 1);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if(mimeType == null && "opus".equals(fileExtension)){
                    mimeType = "audio/opus";
                }
                // A lookup that yields "audio/ogg" is also reported as "audio/opus".
                if("audio/ogg".equals(mimeType)){
                    mimeType = "audio/opus";
                }
            } else {
                fileExtension = null;
            }
        }
        else if(mContext != null){
            Uri fileUri = Uri.parse(path);
            // Every field is copied from the temporary source, including its already opened stream
            // and descriptor.
            SourceFromFile source = SourceFromFile.getSourceFromUri(fileUri,mContext,"");
            if(source == null)
                throw new IOException("Can't get content from this uri.");
            sourceStream = source.sourceStream;
            assetFileDescriptor = source.assetFileDescriptor;
            filePath = source.filePath;
            fileExtension = source.fileExtension;
            initialMark = source.initialMark;
            mimeType = source.mimeType;
            uri = source.uri;
        }
    }

    /**
     * Resets the file's pointer
     * @throws IOException
     */
    public void reset() throws IOException {
        // File streams seek back to initialMark. If the channel was closed, the file is reopened
        // from filePath and then seeks. Other streams are reopened from uri: file scheme through
        // its path, content scheme through the content resolver when a context is set. A source
        // with no uri throws IOException.
        if(sourceStream instanceof FileInputStream){
            try{
                ((FileInputStream) sourceStream).getChannel().position(initialMark);
            }catch (ClosedChannelException c){
                // Without a filePath the exception is absorbed, and the stream is left as it was.
                if(filePath!=null){
                    sourceStream = new FileInputStream(filePath);
                    ((FileInputStream) sourceStream).getChannel().position(initialMark);
                }
            }

        }
        else {
            InputStream oldStream = sourceStream;
            if(uri == null)
                throw new IOException("This source has no uri to reopen its stream from.");
            Uri uri_ = Uri.parse(uri);
            if (uri_ != null && ContentResolver.SCHEME_FILE.equals(uri_.getScheme())){
                filePath = uri_.getPath();
                if(filePath != null){
                    File file = new File(filePath);
                    sourceStream = new FileInputStream(file);
                }
            }
            else if(uri_ != null && ContentResolver.SCHEME_CONTENT.equals(uri_.getScheme()) && mContext != null)
                sourceStream = SourceFromFile.getInputStreamFromContentURI(mContext,uri_);
            // The old stream is closed only after a different one has been opened. When neither
            // scheme matches, the stream is kept and stays unclosed.
            if(oldStream != null && oldStream != sourceStream)
                oldStream.close();
        }
    }



    /**
     * Returns the path only for file-scheme URIs, taken from the first clip item or else the
     * intent data. Any other URI gives null, and a null intent gives an empty string.
     */
    public static String getFilePathFromIntent(Intent intent){
        Uri uri = null;
        String filePath = new String();
        if(intent!=null) {
            ClipData clip = intent.getClipData();
            if(clip != null)
                uri = clip.getItemAt(0).getUri();
            else
                uri = intent.getData();
            if(uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                filePath = uri.getPath();
            }
            else{
                filePath = null;
            }
        }
        return filePath;
    }



    /**
     * Document URIs are opened directly. Other content URIs go through an asset file descriptor,
     * and the result is null when no descriptor is obtained.
     */
    public static InputStream getInputStreamFromContentURI(Context context, Uri uri) throws IOException, SecurityException {
        if(DocumentsContract.isDocumentUri(context,uri))
            return context.getContentResolver().openInputStream(uri);
        else{
            AssetFileDescriptor fileDescriptor = SourceFromFile.getAssetFileDescriptorFromContentUri(context, uri);
            if(fileDescriptor != null)
                return fileDescriptor.createInputStream();
            else
                return null;
        }
    }


    /**
     * SecurityException and FileNotFoundException reach the caller. Illegal state or argument
     * failures are logged, and null is returned.
     */
    public static AssetFileDescriptor getAssetFileDescriptorFromContentUri(Context context, Uri uri) throws IOException, SecurityException {
        AssetFileDescriptor fileDescriptor = null;
        try{
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(uri,"r");
        } catch (SecurityException e){
            throw e;
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return fileDescriptor;
    }


    /**
     * The context is stored on the result so reset can later reopen a content URI. The intent's
     * declared type, when not null, becomes the MIME type.
     */
    public static SourceFromFile getSourceFromIntent(Intent intent, Context context) throws IOException, SecurityException{
        Uri uri = null;
        SourceFromFile sourceFromFile = null;
        if(intent!=null){
            uri = getUriFromIntent(intent);
            sourceFromFile = getSourceFromUri(uri,context,intent.getType());
            if(sourceFromFile != null)
                sourceFromFile.mContext = context;
        }
        return sourceFromFile;
    }


    /**
     * Looks in order at the first clip item, then the intent data, then the first Uri value met
     * while iterating the extras.
     */
    public static Uri getUriFromIntent(Intent intent){
        Uri uri = null;
        if(intent!=null){
            ClipData clip = intent.getClipData();
            if(clip != null)
                uri = clip.getItemAt(0).getUri();
            if(uri == null)
                uri = intent.getData();
            if(uri == null){
                Bundle bundle = intent.getExtras();
                if (bundle != null){
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        if(value instanceof Uri){
                            uri = (Uri)value;
                            break;
                        }
                    }
                }
            }
        }
        return uri;
    }


    /**
     * Returns null for a null URI, for schemes other than file and content, or when the content
     * stream cannot be opened.
     */
    public static SourceFromFile getSourceFromUri(Uri uri, Context context, String mimeType) throws IOException, SecurityException{
        SourceFromFile source = null;
        String extension;
        String filename;
        if(uri!=null){
            if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())){
                String filePath = uri.getPath();
                if(filePath != null){
                    // The cast selects the (Context, String) constructor, since a bare null would
                    // also match the (InputStream, String) one. With a null context only local
                    // paths are opened.
                    source = new SourceFromFile((Context) null,filePath);
                }
            }
            else if(uri!=null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())){
                InputStream stream = null;
                try {
                    stream = getInputStreamFromContentURI(context, uri);
                }catch (SecurityException s){
                    s.printStackTrace();
                    // Each opening failure shows a long toast and returns null instead of
                    // throwing.
                    Toast.makeText(context,"UNABLE TO READ THIS CONTENT.",Toast.LENGTH_LONG).show();
                    return null;
                }catch (FileNotFoundException fnf){
                    fnf.printStackTrace();
                    Toast.makeText(context,"THIS FILE DOES NOT EXIST",Toast.LENGTH_LONG).show();
                    return null;
                }catch (IllegalArgumentException i){
                    i.printStackTrace();
                    Toast.makeText(context,"THIS FILE DOES NOT EXIST",Toast.LENGTH_LONG).show();
                    return null;
                }
                extension = null;
                // A name that cannot be read only leaves the extension null; the source is still
                // created.
                try {
                    filename = getFileNameFromContentURI(context, uri);
                    if (filename != null) {
                        if (filename.contains(".")) {
                            extension = filename.substring(filename.lastIndexOf('.') + 1);
                        }
                    }
                }catch (IllegalArgumentException i){
                    extension = null;
                }
                catch (SecurityException s){
                    extension = null;
                }
                if(stream != null) {
                    source = new SourceFromFile(stream, extension);
                    source.setUri(uri.toString());
                    try{
                        // A separate descriptor is opened in addition to the stream. Refusal is
                        // logged and leaves the field null.
                        source.assetFileDescriptor = SourceFromFile.getAssetFileDescriptorFromContentUri(context,uri);
                    }catch (SecurityException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // A non-null mimeType argument overrides any type derived earlier.
        if(source!=null && mimeType != null){
            source.mimeType = mimeType;
        }
        return source;
    }





    /**
     * Document URIs use the DocumentFile name. Other URIs are queried for all columns, falling
     * back to only the display name column if the query throws NullPointerException. A null or
     * empty cursor, a missing column, or a null or empty name each throw IllegalArgumentException,
     * and the cursor is closed on every path after it is obtained.
     */
    public static String getFileNameFromContentURI(Context context, Uri contentUri) throws IllegalArgumentException{
        if(DocumentsContract.isDocumentUri(context, contentUri)){
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, contentUri);
            if(documentFile != null){
                return documentFile.getName();
            }
        }

        Cursor cursor;
        try{
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        }catch (NullPointerException e){
            String [] projection = {MediaStore.Images.Media.DISPLAY_NAME};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
        }

        if (cursor == null) {
            throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " is null.");
        } else if(!cursor.moveToFirst()) {
            cursor.close();
            throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " is empty.");
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);

            if (idx < 0) {
                cursor.close();
                throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " didn't return the file's name.");
            }

            String filename = cursor.getString(idx);

            if(filename == null || "".equals(filename)){
                cursor.close();
                throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " didn't return the file's name.");
            }

            cursor.close();
            return filename;
        }
    }


    /**
     * Only the last path segment is examined, so "a.dir/file" gives null and "dir/clip.mp4" gives
     * "mp4".
     */
    public static String getFileExtension(String path){
        File file = new File(path);
        String filename = file.getName();
        String extension = null;
        if (filename.contains(".")) {
            extension = filename.substring(filename.lastIndexOf('.') + 1);
        }
        return extension;
    }


}
