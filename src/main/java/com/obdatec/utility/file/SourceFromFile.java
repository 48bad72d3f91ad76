package com.obdatec.utility.file;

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

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.util.Iterator;

/*
 * This class represents a source created from a file, a uri or a stream.
 */
public class SourceFromFile {
	public InputStream sourceStream;	//The source's stream, to read it
	public String fileExtension;		//The source's file extension
	public Context mContext;
	public String filePath;				//Either local or absolute
	public String uri;
	public String mimeType;
	public AssetFileDescriptor assetFileDescriptor;
	
	private long initialMark;			//The initial byte read at the stream
										//creation

	/**
	 * Constructor: empty source
	 */
	public SourceFromFile() {
		sourceStream = null;
		fileExtension = null;
		filePath = new String();
	}
	
	/**
	 * Constructor: source from a file with the relative/absolute path.
	 * @param originContext the application context (for example, your main
	 * 						activity object).
	 * @param originFileName he relative/absolute path of the file.
	 * @throws FileNotFoundException If it didn't find the file.
	 */
	public SourceFromFile(Context originContext, String originFileName) throws IOException {
		this.mContext = originContext;
		// Only content or file uris are resolved; if the context is null, nothing is opened and no
		// exception is thrown, so the stream and path stay null.
		if (DocumentFileUtility.isContentUri(originFileName) || originFileName.startsWith("file:")) {
			// Uris are only resolved when a context is available
			if (this.mContext != null) {
				// The mime type of the returned source is set to this third argument, not derived
				// from the extension.
				SourceFromFile s = getSourceFromUri(Uri.parse(originFileName), this.mContext, "");
				if (s == null) {
					throw (new IOException("Can't get content from this uri."));
				}
				else {
					// Only these fields are copied; the context of the temporary source is
					// not taken over.
					this.sourceStream = s.sourceStream;
					this.assetFileDescriptor = s.assetFileDescriptor;
					this.filePath = s.filePath;
					this.fileExtension = s.fileExtension;
					this.initialMark = s.initialMark;
					this.mimeType = s.mimeType;
					this.uri = s.uri;
				}
			}
		}
		else {
			File origin_file = new File (originFileName);
			this.filePath = originFileName;
			try{ 
				FileInputStream originStream = new FileInputStream(origin_file);
				this.sourceStream = originStream;
				// A freshly opened file starts at position 0, so reset() will seek back to the
				// file start.
				this.initialMark = originStream.getChannel().position();
			}
			catch (java.io.FileNotFoundException fnfe){	
				fnfe.printStackTrace();
				throw (fnfe);
			}
			String fileName = origin_file.getName();
			if (fileName.contains(".")){
				// The text after the last dot. Examples: "a.tar.gz" gives "gz", ".rc" gives "rc", and
				// "name." or "..." gives "".
				this.fileExtension = FileUtility.getFileExtensionFromFullName(fileName);
				// Opus and ogg files are both given the audio/opus mime type
				this.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
				// This is a fallback for when MimeTypeMap has no entry for the opus extension.
				if (this.mimeType == null && "opus".equals(fileExtension)) {
					this.mimeType = "audio/opus";
				}
				// Ogg files are reported as opus too, so both formats share one mime type.
				if ("audio/ogg".equals(this.mimeType)) {
					this.mimeType = "audio/opus";
				}
			}
			else
				this.fileExtension=null;
		}
		
	}
	
	/**
	 * Constructor: source from an InputStream with the given extension.
	 * @param originStream the stream to read the source from
	 * @param originExtension the source's file extension
	 * @throws IOException 
	 */
	public SourceFromFile(InputStream originStream, String originExtension) throws IOException{
		this.fileExtension = originExtension;
		this.filePath = new String();
		this.sourceStream = originStream;
		// Only file streams get a mark. Other streams keep 0, and reset() reopens them from the
		// uri.
		if (this.sourceStream instanceof FileInputStream)
			this.initialMark = ((FileInputStream)(this.sourceStream)).getChannel().position();
	}
	
	/**
	 * Constructor: get a source from an InputStream. Also set the uri and the context.
	 * @param originStream the stream to read the source from
	 * @param originExtension the source's file extension
	 * @param uri the source's uri
	 * @param context the context used to resolve the uri
	 * @throws IOException 
	 */
	public SourceFromFile(InputStream originStream, String originExtension, String uri, Context context) throws IOException{
		this(originStream, originExtension);
		this.uri = uri;
		this.mContext = context;
	}
	
	private void setUri(String uri) {
		this.uri = uri;
	}
	
	/**
	 * This method returns the name of the file pointed by the source object.
	 * We suppose that the source was found starting from a file or a uri.
	 * @return The file's name (the uri's file last point) or null if it's not
	 * specified.
	 */
	public String getFileName () {
		// A non-empty path wins over the uri. Constructors store an empty string for "no path", so
		// it is treated as unset.
		if (filePath != null && !filePath.isEmpty()) {
			return (new File(filePath).getName());
		}
		else if (uri != null && mContext != null) {
			try {
				String fileName = getFileNameFromContentURI(mContext, Uri.parse(uri));
				return fileName;
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			}
		}
		else return null;
	}
	
	/**
	 * This method let you reset the stream, returning to the initial mark
	 * @throws IOException 
	 */
	public void reset() throws IOException {
		
		// File streams are rewound by seeking their channel, so the same stream object is kept.
		if (this.sourceStream instanceof FileInputStream) {
			FileChannel fileChannel = ((FileInputStream)(this.sourceStream)).getChannel();
			try {
				fileChannel.position(this.initialMark);
			}
			catch (ClosedChannelException cce) { //Unluckily someone has closed this channel
				// The closed stream is replaced by a new one on the same path, positioned at the
				// original mark.
				if (this.filePath != null) {
					this.sourceStream = new FileInputStream(this.filePath);
					((FileInputStream)(this.sourceStream)).getChannel().position(this.initialMark);
				}
			}
		}
		else {
			// Non-file streams cannot seek, so a new stream is opened from the uri and replaces
			// the old one, which is then closed.
			InputStream oldStream = this.sourceStream;
			if (this.uri == null)
				throw new IOException("This source has no uri to reopen its stream from.");
			Uri fileUri = Uri.parse(this.uri);
			if (fileUri != null && "file".equals(fileUri.getScheme())) {
				this.filePath = fileUri.getPath();
				if (this.filePath != null) {
					File f = new File(this.filePath);
					this.sourceStream = new FileInputStream(f);
				}
			}
			else if (fileUri != null && "content".equals(fileUri.getScheme())) {
				// Without a context, the current stream is left unchanged.
				if (this.mContext != null)
					this.sourceStream = getInputStreamFromContentURI(mContext, fileUri);
			}
			if (oldStream != null && oldStream != this.sourceStream)
				oldStream.close();
		}
	}

	
	/**
	 * Returns an empty string for a null intent, and null when the uri is missing or is not a file
	 * uri. Only the first clip item is looked at.
	 */
	public static String getFilePathFromIntent(Intent intent) {
		String filePath = new String();
		Uri uri = null;
		if (intent != null) {
        	ClipData clip = intent.getClipData();
        	if (clip != null)
        		uri = clip.getItemAt(0).getUri();
        	else
        		uri = intent.getData();
    			
        	if (uri != null && "file".equals(uri.getScheme())) {
        		filePath = uri.getPath();
            }
        	else {
        		filePath = null;
        	}
        }
		return filePath;
	}
	
	public static InputStream getInputStreamFromContentURI(Context context, Uri uri) throws IOException, SecurityException {
		
		// Document uris are opened directly. Other content uris go through an asset file
		// descriptor, which yields null if it can't be opened.
		if (DocumentsContract.isDocumentUri(context, uri)) {
            ContentResolver contentResolver = context.getContentResolver();
            return contentResolver.openInputStream(uri);
        }
		AssetFileDescriptor assetFileDescriptor = getAssetFileDescriptorFromContentUri(context, uri);
		if (assetFileDescriptor != null)
			return assetFileDescriptor.createInputStream();
		else
			return null;
		
	}
	
	/**
	 * SecurityException and FileNotFoundException reach the caller. Illegal state or argument
	 * failures give null.
	 */
	public static AssetFileDescriptor getAssetFileDescriptorFromContentUri(Context context, Uri uri) throws IOException, SecurityException {
		try {
			ContentResolver contentResolver = context.getContentResolver();
            return contentResolver.openAssetFileDescriptor(uri, "r");
		} catch (SecurityException se) {
			throw se;
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Gets a source from the intent's clip data, data or first Uri extra
	 * @param intent the intent carrying the uri
	 * @param context the context used to resolve the uri
	 * @return the source, or null if it can't be obtained
	 */
	public static SourceFromFile getSourceFromIntent(Intent intent, Context context) throws IOException, SecurityException {
		SourceFromFile source = null;
		Uri uri = null;
		if (intent != null) {
        	ClipData clip = intent.getClipData();
        	if (clip != null) {
        		uri = clip.getItemAt(0).getUri();
        	}
        	else {
        		uri = intent.getData();
        	}
        	// This is the last fallback when neither clip data nor data holds a uri. Bundle key
        	// order is not fixed, so with several Uri extras any one of them may be picked.
        	if (uri == null) {
        		Bundle data = intent.getExtras();
        		if (data != null) {
	        		// Take the first Uri found among the extras
	        		for (String key : data.keySet()) {
	        	        Object value = data.get(key);
	        	        if (value instanceof Uri) {
	        	        	uri = (Uri) value;
	        	        	break;
	        	        }
	        	    }
        		}
        	}
        	
        	// intent.getType() may be null, in which case the source gets a null mime type.
        	source = getSourceFromUri(uri, context, intent.getType());
        	if (source != null) {
        		// The stream constructors don't keep the context, and getFileName() and reset()
        		// need it to resolve the uri.
        		source.mContext = context;
        	}
        	
        }
		return source;
	}
	
	/**
	 * Gets a source from a file or content uri
	 * @param uri the uri of the source
	 * @param context the context used to resolve the uri
	 * @param intentType the mime type to give to the source
	 * @return the source, or null if it can't be obtained
	 * @throws IOException
	 */
	public static SourceFromFile getSourceFromUri(Uri uri, Context context, String intentType) throws IOException, SecurityException {
		SourceFromFile source = null;
		
    	if (uri != null && "file".equals(uri.getScheme())) {
    		String filePath = uri.getPath();
    		if (filePath != null)
    			source = new SourceFromFile((Context) null, filePath);
    	}
    	else if (uri != null && "content".equals(uri.getScheme())) {
    		
    		InputStream fileStream = null;
    		try {
    			// Access, missing-file and bad-argument failures give null; other I/O errors reach
    			// the caller.
    			fileStream = SourceFromFile.getInputStreamFromContentURI(context, uri);
    		} catch (SecurityException se) {
    			se.printStackTrace();
    			return null;
    		} catch (FileNotFoundException fnfe) {
    			fnfe.printStackTrace();
    			return null;
    		} catch (IllegalArgumentException iae) {
    			iae.printStackTrace();
    			return null;
    		}
    		String extension = null;
    		String fileOriginalName = null;
    		// If the name can't be read, only the extension is lost; the source is still built.
    		try {
    			fileOriginalName = SourceFromFile.getFileNameFromContentURI(context, uri);
    			if (fileOriginalName != null && fileOriginalName.contains(".")) {
	    			extension = FileUtility.getFileExtensionFromFullName(fileOriginalName);
    			}
    		} catch (IllegalArgumentException iae) {
    			// The extension stays unknown
    		}
    		catch (SecurityException se) {
    			// The extension stays unknown
    		}
    		
    		// A null stream leaves the result null.
    		if (fileStream != null) {
	       		source = new SourceFromFile(fileStream, extension);
	       		source.setUri(uri.toString());
	       		
       			try {
					// This opens a second descriptor, separate from the stream above.
					source.assetFileDescriptor = getAssetFileDescriptorFromContentUri(context, uri);
				} catch (SecurityException se) {
					se.printStackTrace();
				}
       		}
    		
    	}
		
    	if (source != null) {
        	// This overwrites any mime type derived from the extension for file uris, even when
        	// intentType is null.
        	source.mimeType = intentType;
        }
        
    	return source;
    	
	}
	
	public static String getFileNameFromContentURI(Context context, Uri contentUri) throws IllegalArgumentException{
		// A document uri points to a single file, whose name is read
		// from its DocumentFile.
		if(DocumentsContract.isDocumentUri(context, contentUri)) {
			// DocumentFile.getName() may return null.
			DocumentFile uriDocumentFile = DocumentFile.fromSingleUri(context, contentUri);
			if (uriDocumentFile != null) {
				return uriDocumentFile.getName();
			}
		}
		
	    Cursor cursor = null;
	    try {
	        // A null projection asks for all columns. The fallback asks only for the display name.
	        cursor = context.getContentResolver().query(contentUri, null, null, null, null);
	    }
	    catch (NullPointerException npe) {
	    	String[] proj = { MediaStore.Images.Media.DISPLAY_NAME };
	    	cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
	    }
	    
	    
	    if(cursor != null) {
		    if(cursor.moveToFirst())
		    {
		    	// This is the generic display-name column, so it also works for non-image
		    	// providers.
		    	int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
		        if (columnIndex >= 0) {
		               String fileName = cursor.getString(columnIndex);
		               // A null or empty name is reported as an IllegalArgumentException, as are
		               // the missing-column, empty-cursor and null-cursor cases below.
		               if (fileName == null || "".equals(fileName)) {
		            	   cursor.close();
		            	   throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " didn't return the file's name.");
		               }
		        	   cursor.close();
		               return fileName;
		        } else {
		        	   cursor.close();
		        	   throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " didn't return the file's name.");
		        }
		    }
		    else {
		    	cursor.close();
		    	throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " is empty.");
		    }
	    }
	    else {
	    	throw new IllegalArgumentException("The cursor returned from the query to the URI " + contentUri.toString() + " is null.");
	    }
	    
	}
	
	/**
	 * Same rule as the file constructor: "dir/a.b.c" gives "c", and a name with no dot gives null.
	 */
	public static String getFileExtension(String fileNamePath) {
		String fileName = new File(fileNamePath).getName();
		if (fileName.contains(".")) {
			return FileUtility.getFileExtensionFromFullName(fileName);
		}
		return null;
	}
	
}
