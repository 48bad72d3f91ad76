/*
 * Static helpers for the library: finding a Uri in an Intent, reading a whole file or stream into
 * one byte array, zero-padding numbers, locking and freeing an Activity's orientation, dumping an
 * Intent as text, copying between sets and lists, null-aware string comparison, and loading a
 * Bitmap turned upright by its EXIF orientation. The methods share no state except the read chunk
 * size. Only the Bitmap loader calls other methods here, passing the decoded image through the two
 * private rotation helpers.
 */
package com.cymeza.customlibrary;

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
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class MyUtility {
    /**
     * Size of the buffer for each read call in both getFileData overloads; a read may return fewer
     * bytes than this.
     */
    private static final int BUFFER_SIZE = 100000;

    /**
     * Returns the first Uri found, checking in order the first ClipData item, the Intent's data,
     * then any Uri-valued extra. Returns null for a null Intent or when none of them holds a Uri.
     */
    public static Uri getUriFromIntent(Intent intent) {
        Uri uri = null;
        if (intent != null) {
            ClipData t = intent.getClipData();
            if (t != null) {
                uri = t.getItemAt(0).getUri();
            }

            if (uri == null) {
                uri = intent.getData();
            }

            if (uri == null) {
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    // Bundle key order is not defined, so with several Uri extras, which one is
                    // returned is not fixed.
                    for (String k : extra.keySet()) {
                        Object o = extra.get(k);
                        if (o instanceof Uri) {
                            uri = (Uri) o;
                            break;
                        }
                    }
                }
            }
        }

        return uri;
    }

    /**
     * Reads the file into a list of chunks, then joins them into one array exactly byteSum long.
     * The stream is closed even if a read throws, and an empty file gives an empty array.
     */
    public static byte[] getFileData(String path) throws IOException, OutOfMemoryError {
        FileInputStream fileInputStream = new FileInputStream(path);
        int readValue = 0;
        int byteSum = 0;
        List<byte[]> byteArray = new ArrayList<>();
        try {
            while (readValue > -1) {
                byte[] readByte = new byte[BUFFER_SIZE];
                readValue = fileInputStream.read(readByte);
                if (readValue != -1) {
                    // copyOf trims the buffer to readValue, so a short read adds no unused zero
                    // bytes to the result.
                    byteArray.add(Arrays.copyOf(readByte, readValue));
                    byteSum += readValue;
                }
            }
        } finally {
            fileInputStream.close();
        }

        byte WAVData[] = new byte[byteSum];

        int startPos = 0;
        int remain = byteSum;
        // Chunks are joined in read order, and startPos advances by each chunk's length: chunks of
        // 100000 and 50000 bytes land at offsets 0 and 100000.
        for (int i = 0; i < byteArray.size(); i++) {
            int var = Math.min(byteArray.get(i).length, remain);
            System.arraycopy(byteArray.get(i), 0, WAVData, startPos, var);
            startPos += var;
            remain -= var;
            if (remain == 0) {
                break;
            }
        }

        return WAVData;
    }

    /**
     * Same chunked read and join as the path overload, but the caller's stream is read to its end
     * and left open.
     */
    public static byte[] getFileData(InputStream inputStream) throws IOException {
        int readValue = 0;
        int byteSum = 0;
        List<byte[]> byteArray = new ArrayList<>();
        while (readValue > -1) {
            byte[] readByte = new byte[BUFFER_SIZE];
            readValue = inputStream.read(readByte);
            if (readValue != -1) {
                byteArray.add(Arrays.copyOf(readByte, readValue));
                byteSum += readValue;
            }
        }

        byte WAVData[] = new byte[byteSum];

        int startPos = 0;
        int remain = byteSum;
        for (int i = 0; i < byteArray.size(); i++) {
            int var = Math.min(byteArray.get(i).length, remain);
            System.arraycopy(byteArray.get(i), 0, WAVData, startPos, var);
            startPos += var;
            remain -= var;
            if (remain == 0) {
                break;
            }
        }

        return WAVData;
    }

    /**
     * Prepends zeros until the decimal text reaches requestedLength, so (7, 3) gives "007"; longer
     * text, as with (1234, 3), is returned unchanged.
     */
    public static String getStringWithZeroPadding(int number, int requestedLength) {
        String str = String.valueOf(number);

        if (str.length() < requestedLength) {
            int missingZeros = requestedLength - str.length();
            for (int i = 0; i < missingZeros; i++) {
                str = "0" + str;
            }
        }

        return str;
    }

    /**
     * Locks the Activity to the orientation it shows now and returns the requested constant. In
     * portrait, rotation 0 or 270 gives portrait and any other rotation reverse portrait. In
     * landscape, rotation 0 or 90 gives landscape and any other rotation reverse landscape. Any
     * other configuration requests UNSPECIFIED, which locks nothing.
     */
    public static int lockOrientation(Activity activity) throws IllegalStateException {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        int orientation = activity.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                requestedOrientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                requestedOrientation = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }

        activity.setRequestedOrientation(requestedOrientation);
        return requestedOrientation;
    }

    /**
     * Undoes lockOrientation by letting the system choose the orientation again.
     */
    public static void releaseOrientation(Activity activity) throws IllegalStateException {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Builds a tab-aligned text dump of the Intent: its fields, categories, non-null extras with
     * their class names, the MIME type resolved by the Activity's ContentResolver, and each
     * ClipData item in several text forms.
     */
    public static String getAllIntentData(Activity activity, Intent intent) {
        String ret;
        Set<String> categories = intent.getCategories();

        ret = "Action\t\t:  " + intent.getAction();
        ret += "\nData\t\t\t:  " + intent.getData();
        ret += "\nDatString\t:  " + intent.getDataString();
        ret += "\nPackage\t:  " + intent.getPackage();
        ret += "\nScheme\t\t:  " + intent.getScheme();
        ret += "\nType\t\t\t:  " + intent.getType();
        ret += "\nCategories:\n";

        if (categories != null) {
            String[] catArray = categories.toArray(new String[categories.size()]);
            for (int i = 0; i < catArray.length; i++) {
                ret += "- " + catArray[i] + "\n";
            }
        }

        ret += "\nExtras\n";

        Bundle extras = intent.getExtras();
        if (extras != null) {
            ret += "#extras: " + extras.keySet().size() + "\n";

            for (String k : extras.keySet()) {
                Object o = extras.get(k);
                // Null-valued extras are left out of the list but still counted in the #extras
                // line.
                if (o != null) {
                    ret += k + "\t" + o.toString() + "\t" + o.getClass().getName() + "\n";
                }
                if (o instanceof Uri) {
                    ret += "this is an Uri\n";
                }
            }
        }

        Uri data = intent.getData();
        // getType needs a Uri, so without data the text "null" is written.
        String mime = data != null ? activity.getContentResolver().getType(data) : "null";
        ret += "\n\nMime Type from func: " + mime;

        ClipData clipD = intent.getClipData();
        ret += "\n\tCLIP\n";

        if (clipD != null) {
            int count = clipD.getItemCount();
            for (int i = 0; i < count; i++) {
                ret += "item" + (i + 1) + ":\n";
                ret += "uri        : " + clipD.getItemAt(i).getUri() + "\n";
                ret += "coerceHTML : " + clipD.getItemAt(i).coerceToHtmlText(activity) + "\n";
                ret += "html       : " + clipD.getItemAt(i).getHtmlText() + "\n";
                ret += "text       : " + clipD.getItemAt(i).getText() + "\n";
                ret += "coerceText : " + clipD.getItemAt(i).coerceToText(activity) + "\n";
            }
        } else {
            ret += "null\n";
        }

        return ret;
    }

    /**
     * Keeps the low 8 bits of each char, one byte per char, so "AB" gives {0x41, 0x42}; a char
     * above 0xFF loses its high byte.
     */
    public static byte[] toByteArray(String str) {
        char chars[] = str.toCharArray();
        int len = chars.length;
        byte[] bt = new byte[len];

        for (int i = 0; i < len; i++) {
            bt[i] = (byte) (chars[i] & 0xff);
        }

        return bt;
    }

    /**
     * Appends to the list without clearing it, so existing entries and duplicates remain.
     */
    public static void putStringsInList(Set<String> set, List<String> list) {
        for (String str : set) {
            list.add(str);
        }
    }

    public static void putStringInSet(List<String> list, Set<String> set) {
        for (String str : list) {
            set.add(str);
        }
    }

    /**
     * Two nulls are equal and one null is unequal; otherwise String.equals decides.
     */
    public static boolean areStringsEqual(String str1, String str2) {
        if ((str1 == null && str2 != null) || (str1 != null && str2 == null)) {
            return false;
        } else if (str2 == null) {
            return true;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Decodes the image from the Uri, reads its EXIF orientation and returns the bitmap rotated
     * upright. Returns null if the stream can't be opened or decoding fails. An IOException while
     * reading EXIF leaves the decoded bitmap unrotated.
     */
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri uri) {
        Bitmap bitmap = null;
        ExifInterface exif;
        InputStream inputStream = null;

        try {
            inputStream = contentResolver.openInputStream(uri);
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeStream(inputStream);
                // decoding consumed the stream: a new one is opened to read the EXIF data
                inputStream.close();

                // From API 24 ExifInterface can read from a stream, so content Uris work; older
                // levels read EXIF from the Uri's path as a file path.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    inputStream = contentResolver.openInputStream(uri);

                    if (inputStream != null) {
                        exif = new ExifInterface(inputStream);
                        inputStream.close();
                    } else {
                        exif = new ExifInterface(uri.getPath());
                    }
                } else {
                    exif = new ExifInterface(uri.getPath());
                }

                // A missing tag falls back to ORIENTATION_UNDEFINED, which leaves the bitmap as
                // decoded.
                bitmap = rotateBitmapAccordingToOrientation(bitmap, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Only the 90, 180 and 270 degree values rotate; all other values, mirrored ones included,
     * return the input bitmap as it is.
     */
    private static Bitmap rotateBitmapAccordingToOrientation(Bitmap bitmap, int exifOrientation) {
        if (bitmap == null) {
            return null;
        }

        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270);
            default:
                return bitmap;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Produces a new filtered bitmap; at 90 or 270 degrees width and height swap, so a 400x300
        // image becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
