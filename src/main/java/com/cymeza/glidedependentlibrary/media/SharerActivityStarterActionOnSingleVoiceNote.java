/*
 * Shares a single voice note by starting an activity with a share intent built from an image path
 * and the note's file path. When the context is an Activity, the activity is started for a result
 * under a settable request code. onActivityResult passes results for that code on to an optional
 * listener. The host activity has to forward its own onActivityResult here for that listener to
 * fire.
 */
package com.cymeza.glidedependentlibrary.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.media.service.Audio2VideoSharer;
import com.cymeza.glidedependentlibrary.VoiceNotesActionMode;

public class SharerActivityStarterActionOnSingleVoiceNote implements VoiceNotesActionMode.ActionOnSingleVoiceNote {

    private String mImageFilePath;
    private String mVideoFilePath;
    private Class activityClass;
    private Context mContext;
    private OnActivityResultListener onActivityResultListener;
    /**
     * Defaults to 0 until setRequestCode is called; it must be set before executeActionOnVoiceNote
     * for results to be matched under the intended code.
     */
    private int mRequestCode;

    public interface OnActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }

    public SharerActivityStarterActionOnSingleVoiceNote(Context context,
                                                        String imageFilePath,
                                                        String videoFilePath,
                                                        Class activityClass) {
        this.mContext = context;
        this.mImageFilePath = imageFilePath;
        this.mVideoFilePath = videoFilePath;
        this.activityClass = activityClass;
    }

    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public void setRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so a host can forward every result here.
        if (onActivityResultListener != null && mRequestCode == requestCode) {
            onActivityResultListener.onActivityResult(resultCode, data);
        }
    }

    @Override
    public boolean executeActionOnVoiceNote(VoiceNoteRecord voiceNoteRecord) {
        // The intent is built from the stored image path and the file path of the note being acted
        // on.
        Intent intent = Audio2VideoSharer.createShareIntent(mContext, mImageFilePath, voiceNoteRecord.getFilePath(), activityClass);
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, mRequestCode);
        } else {
            // A non-Activity context cannot receive results, so onActivityResult never fires for
            // launches made this way.
            mContext.startActivity(intent);
        }
        return true;
    }
}
