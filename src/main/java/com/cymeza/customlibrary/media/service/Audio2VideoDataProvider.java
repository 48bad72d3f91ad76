/*
 * Persists the parameters of one conversion job in a private SharedPreferences file whose name the
 * subclass supplies: the audio, video and image paths, an image resource id, a video width, and a
 * processing flag. Each setter writes one key with apply, and each getter reads one key. Missing
 * strings read as an empty string, missing ints as 0 and the flag as false. clearParameters writes
 * those same defaults back, so a cleared store reads like one that was never set.
 */
package com.cymeza.customlibrary.media.service;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class Audio2VideoDataProvider {

    public final static String KEY_AUDIO_FILE_PATH = "audio_file_path";
    public final static String KEY_VIDEO_FILE_PATH = "video_file_path";
    public final static String KEY_IMAGE_FILE_PATH = "image_file_path";
    public final static String KEY_VIDEO_WIDTH_IN_PX = "video_width";
    public final static String KEY_IMAGE_RESOURCE_ID = "image_id";
    /**
     * Stored as a boolean, unlike the other keys, so it is written and read directly rather than
     * through the string and int helpers.
     */
    public final static String KEY_IS_PROCESSING = "is_processing";

    public void setAudioFilePath(Context context, String path) {
        saveStringValue(context, KEY_AUDIO_FILE_PATH, path);
    }
    public void setVideoFilePath(Context context, String path) {
        saveStringValue(context, KEY_VIDEO_FILE_PATH, path);
    }
    public void setImageFilePath(Context context, String path) {
        saveStringValue(context, KEY_IMAGE_FILE_PATH, path);
    }
    public void setImageResourceID(Context context, int id) {
        saveIntValue(context, KEY_IMAGE_RESOURCE_ID, id);
    }
    public void setVideoWidthInPx(Context context, int px) {
        saveIntValue(context, KEY_VIDEO_WIDTH_IN_PX, px);
    }
    public void setConversionProcessing(Context context, boolean isProcessing) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
        // apply makes the new value visible to readers in this process at once, while the disk
        // write finishes in the background.
        sharedPreferences.edit().putBoolean(KEY_IS_PROCESSING, isProcessing).apply();
    }
    /**
     * Each reset is its own edit and apply, so the six keys are not cleared as one atomic change.
     */
    public void clearParameters(Context context) {
        setConversionProcessing(context, false);
        setAudioFilePath(context, "");
        setImageFilePath(context, "");
        setImageResourceID(context, 0);
        setVideoFilePath(context, "");
        setVideoWidthInPx(context, 0);
    }
    public String getAudioFilePath(Context context) {
        return loadStringValue(context, KEY_AUDIO_FILE_PATH);
    }
    public String getVideoFilePath(Context context) {
        return loadStringValue(context, KEY_VIDEO_FILE_PATH);
    }
    public String getImageFilePath(Context context) {
        return loadStringValue(context, KEY_IMAGE_FILE_PATH);
    }
    public int getImageResourceID(Context context) {
        return loadIntValue(context, KEY_IMAGE_RESOURCE_ID);
    }
    public int getVideoWidthInPx(Context context) {
        return loadIntValue(context, KEY_VIDEO_WIDTH_IN_PX);
    }
    public boolean isConversionProcessing(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_IS_PROCESSING, false);
    }
    /**
     * Every read and write opens the file by this name, so it must return the same value on each
     * call, or later reads will not see earlier writes.
     */
    public abstract String getSharedPrefName();

    private void saveStringValue(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    private void saveIntValue(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    private String loadStringValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    private int loadIntValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(getSharedPrefName(), Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }
}
