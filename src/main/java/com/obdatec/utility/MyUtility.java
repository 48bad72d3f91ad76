package com.obdatec.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Utility class that implements functions to do
 * recurrent operations throughout the classes of the library
 */
public final class MyUtility {
	/**
	 * Bytes requested per read call; every chunk is allocated at this size.
	 */
	private static final int BUFFER_SIZE = 100_000;

	/**
	 * Extracts the URI given to the app when
	 * it was launched
	 * @param intent The intent used
	 * @return The extracted uri of the file
	 */
	public static Uri getUriFromIntent(Intent intent){
		// Returns null when the intent is null or no Uri is found in clip data, data or extras,
		// checked in that order.
		Uri uri = null;
		if(intent != null){
			// Search the data uri inside the the clip data bundle
			ClipData clipData = intent.getClipData();
			if(clipData != null){
				// Only the first clip item is used; further items are ignored.
				uri = clipData.getItemAt(0).getUri();
			}
			// If not found, search inside intent data field
			if(uri == null) {
				uri = intent.getData();
			}
			// If not found, search inside intent extras bundle
			if(uri == null){
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// Takes the first Uri value met while iterating the key set; the code does not
					// fix which key comes first.
					for (String key : extras.keySet()) {
						Object object = extras.get(key);
						// Filter the object for instances of type URI
						if(object instanceof  Uri){
							uri = (Uri)object;
							break;
						}
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Loads the whole file into memory, so a very large file can raise OutOfMemoryError.
	 */
	public static byte[] getFileData(String path) throws IOException, OutOfMemoryError {
		byte[] imageData;
		FileInputStream fis = new FileInputStream(path);
		List<byte[]> bufferList = new ArrayList<>();
		byte[] buffer;
		int length = 0;
		int size = 0;
		try {
			while(length > -1){
				// A fresh buffer is needed on each pass because the list keeps a reference to every
				// filled chunk.
				buffer = new byte[BUFFER_SIZE];
				length = fis.read(buffer);
				if(length != -1){
					bufferList.add(Arrays.copyOf(buffer, length));
					size += length;
				}
			}
		} finally {
			fis.close();
		}
		// size is the total number of bytes read; an empty file gives a zero-length array.
		imageData = new byte[size];
		int offset = 0;
		int lengthToCopy;
		for(int i = 0; i < bufferList.size(); i++){
			byte[] tempBuffer = bufferList.get(i);
			lengthToCopy = Math.min(tempBuffer.length, size);
			System.arraycopy(tempBuffer, 0, imageData, offset, lengthToCopy);
			offset += lengthToCopy;
			size -= lengthToCopy;
			if(size == 0)break;
		}
		return imageData;
	}

	/**
	 * Get the full data from an InputStream
	 * @param fis The open InputStream pointing
	 *            to the file
	 * @return The full data in the stream
	 * @throws IOException Throws when there is
	 * an error reading the stream
	 */
	public static byte[] getFileData(InputStream fis) throws IOException {
		// The stream is read to its end but not closed; the caller keeps ownership and must close
		// it.
		byte[] fileData;
		List<byte[]> bufferList = new ArrayList<>();
		byte[] buffer;
		int length = 0;
		int size = 0;
		while(length > -1){
			buffer = new byte[BUFFER_SIZE];
			length = fis.read(buffer);
			if(length != -1){
				bufferList.add(Arrays.copyOf(buffer, length));
				size += length;
			}
		}
		fileData = new byte[size];
		int offset = 0;
		int lengthToCopy;
		for(int i = 0; i < bufferList.size(); i++){
			byte[] tempBuffer = bufferList.get(i);
			lengthToCopy = Math.min(tempBuffer.length, size);
			System.arraycopy(tempBuffer, 0, fileData, offset, lengthToCopy);
			offset += lengthToCopy;
			size -= lengthToCopy;
			if(size == 0)break;
		}
		return fileData;
	}

	/**
	 * Given a number, returns a string with padded
	 * zeros to get at least the number of chars in
	 * param
	 * @param number The number which you want to
	 *               get the string of
	 * @param chars The number of chars that the
	 *              string needs to hold at least.
	 * @return The resulting string with zeros
	 */
	public static String getStringWithZeroPadding(int number, int chars){
		// Pads on the left only. Example: 42 with chars 5 gives "00042"; 12345 with chars 3 stays
		// "12345".
		String output = String.valueOf(number);
		if(output.length() < chars) {
			int padding = chars - output.length();
			for (int i = 0; i < padding; i++) {
				output = '0' + output;
			}
		}
		return output;
	}

	/**
	 * Locks the screen orientation
	 * of given activity based on
	 * its current orientation and rotation
	 * @param activity The activity onto which
	 *                 apply the orientation change
	 * @return The requested orientation that was set
	 */
	public static int lockOrientation(Activity activity) throws IllegalStateException {

		// Get current screen rotation
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();

		// Get current orientation
		int orientation = activity.getResources().getConfiguration().orientation;

		// Set screen orientation based on rotation
		int requestedOrientation= ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

		// Combines configuration orientation with display rotation to tell normal from reverse.
		// Any other orientation value leaves UNSPECIFIED, so nothing is locked.
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else {
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
				break;
		}
		activity.setRequestedOrientation(requestedOrientation);
		return requestedOrientation;
	}

	/**
	 * Make orientation unlocked for
	 * given activity
	 * @param activity The activity whose
	 *                 orientation will be
	 *                 unlocked
	 */
	public static void releaseOrientation(Activity activity) throws IllegalStateException {
		// UNSPECIFIED hands orientation back to the system, undoing lockOrientation.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Get all intent data. Used in debug to display
	 * the activity's data regardless of its content.
	 * @param activity The current activity from which
	 *                 the intent came in
	 * @param data The data intent used to start the activity
	 * @return a formatted string containing all intent data
	 */
	public static String getAllIntentData(Activity activity, Intent data){
		String output = "";

		Set<String> setcategories = data.getCategories();
		output += "Action\t\t:  " + data.getAction();
		output += "\nData\t\t\t:  " + data.getData();
		output += "\nDatString\t:  " + data.getDataString();
		output += "\nPackage\t:  " + data.getPackage();
		output += "\nScheme\t\t:  " + data.getScheme();
		output += "\nType\t\t\t:  " + data.getType();
		output += "\nCategories:\n";

		if (setcategories != null) {
			String[] categories = setcategories.toArray(new String[setcategories.size()]);
			for (int i = 0; i < categories.length; i++) {
				output += "- " + categories[i] + "\n";
			}
		}

		output += "\nExtras\n";

		Bundle extras = data.getExtras();
		if (extras != null) {
			output += "#extras: " + extras.keySet().size() + "\n";
			for (String key : extras.keySet()) {
				Object object = extras.get(key);
				if(object != null){
					output += key + "\t" + object.toString() + "\t" + object.getClass().getName() + "\n";
				}
				if(object instanceof Uri){
					output += "this is an Uri\n";
				}
			}
		}

		Uri dataUri = data.getData();
		// The literal text "null" is shown when the intent has no data Uri.
		String mt = (dataUri != null ? activity.getContentResolver().getType(dataUri) : "null") ;

		output += "\n\nMime Type from func: " + mt;

		output += "\n\tCLIP\n";
		ClipData cd = data.getClipData();
		if(cd != null){
			for (int i = 0; i < cd.getItemCount(); i++) {
				output += "item" + (i + 1) + ":\n";
				output += "uri        : " + cd.getItemAt(i).getUri() + "\n";
				output += "coerceHTML : " + cd.getItemAt(i).coerceToHtmlText(activity) + "\n";
				output += "html       : " + cd.getItemAt(i).getHtmlText() + "\n";
				output += "text       : " + cd.getItemAt(i).getText() + "\n";
				output += "coerceText : " + cd.getItemAt(i).coerceToText(activity) + "\n";
			}
		}
		else{
			output += "null\n";
		}
		return output;
	}

	/**
	 * Given a String, returns the list which
	 * is its value represented in bytes.
	 * Easy alternative to toByte[] method
	 * used in Charset classes.
	 * @param string The string to convert
	 * @return The result of the conversion
	 */
	public static byte[] toByteArray(String string){
		char[] charArray = string.toCharArray();
		byte[] result = new byte[charArray.length];
		for(int i = 0; i < charArray.length; i++){
			result[i] = (byte)(((int) charArray[i]) & 0xFF);
		}
		return result;
	}

	/**
	 * Copies all elements in a set into a list
	 * @param set The source set whose elements
	 *            need to be copied
	 * @param list The destination of the copy
	 */
	public static void putStringsInList(Set<String> set, List<String> list){
		// Appends to the list without clearing it.
		for(String string : set){
			list.add(string);
		}
	}

	/**
	 * Copies all elements of a list into
	 * a destination set
	 * @param list The source list of
	 *             objects
	 * @param set The destination set to
	 *            insert data
	 */
	public static void putStringInSet(List<String> list, Set<String> set){
		// Duplicates collapse because the destination is a set.
		for(String string : list){
			set.add(string);
		}
	}

	/**
	 * Tells if two strings, that can or cannot
	 * be null, are equal
	 * @param first The first of the two
	 *                      strings to compare
	 * @param second The second of the two
	 *                       strings to compare
	 * @return boolean true if the strings have
	 * the same value, false otherwise
	 */
	public static boolean areStringsEqual(String first, String second){
		// Null-safe: exactly one null gives false.
		if((first == null && second != null) || (first != null && second == null)){
			return false;
		}
		// Here both are null, which counts as equal, or both are non-null.
		if(second == null) {
			return true;
		}else{
			return first.equals(second);
		}
	}

	/**
	 * Gets the bitmap from uri
	 * @param resolver The content resolver of the current
	 *                 context
	 * @param uri The uri used to get the data from
	 * @return The bitmap object
	 */
	public static Bitmap getBitmapFromUri(ContentResolver resolver, Uri uri){
		// Returns null when the stream cannot be opened or decoding fails; IO errors are printed,
		// not thrown.
		Bitmap bmp = null;
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			// The stream is opened twice, because decodeStream consumes the first one and the EXIF
			// data must be read from the start.
			if(in != null) {
				bmp = BitmapFactory.decodeStream(in);
				in.close();

				ExifInterface ei;

				// The InputStream constructor of ExifInterface exists only from API 24. Older
				// devices read EXIF through the Uri path as a file path instead.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					in = resolver.openInputStream(uri);
					if(in != null) {
						ei =  new ExifInterface(in);
						in.close();
					}else{
						ei = new ExifInterface(uri.getPath());
					}
				}else{
					ei = new ExifInterface(uri.getPath());
				}
				// If the tag is missing, UNDEFINED is returned and no rotation is applied.
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				bmp = rotateBitmapAccordingToOrientation(bmp, orientation);
			}

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	private static Bitmap rotateBitmapAccordingToOrientation(Bitmap bitmap, int orientation){
		if(bitmap == null)return null;

		// Mirrored and transposed EXIF orientations fall through unchanged; only pure rotations
		// are corrected.
		switch (orientation){
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				bitmap = rotateBitmap(bitmap, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				bitmap = rotateBitmap(bitmap, 180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				bitmap = rotateBitmap(bitmap, 270);
				break;
		}

		return bitmap;
	}

	/**
	 * Rotates a bitmap by a given angle
	 * @param bitmap The bitmap to rotate
	 * @param angle The angle to rotate to
	 * @return The bitmap rotated by the angle
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int angle){
		if(bitmap == null)return null;

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Returns a new bitmap; filtering is on so the rotated pixels are smoothed. The source
		// bitmap is not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
