/*
 * Action run on a single selected voice note that starts its conversion to a video. It first
 * writes the note's audio path, the output video path and the image choice into the
 * ConversionParameterProvider singleton. That singleton is the provider OpusVideoSharerService
 * hands to its base class. It then starts that service with a start-command extra.
 */
package com.cymeza.opusplayer3.services;

import android.content.Context;
import android.content.Intent;

import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.glidedependentlibrary.VoiceNotesActionMode;

public class VoiceNoteVideoSharingAction implements VoiceNotesActionMode.ActionOnSingleVoiceNote {

    private String mImageFilePath;
    private Context mContext;
    /**
     * Stays 0 when the image-path constructor is used.
     */
    private int mImageID = 0;
    private String mVideoFilePath;

    public VoiceNoteVideoSharingAction(Context context, String imageFilePath, String videoFilePath) {
        mContext = context;
        mImageFilePath = imageFilePath;
        mVideoFilePath = videoFilePath;
    }

    public VoiceNoteVideoSharingAction(Context context, int imageID, String videoFilePath) {
        mContext = context;
        mImageID = imageID;
        // The resource-id constructor clears the image path to an empty string.
        mImageFilePath = "" ;
        mVideoFilePath = videoFilePath;
    }

    @Override
    public boolean executeActionOnVoiceNote(VoiceNoteRecord voiceNote) {

        String audioFilePath = voiceNote.getFilePath();

        // The settings are written before the service is started, so they are stored by the time
        // it runs.
        setSettings(audioFilePath);
        startConversion();

        // Returns true no matter what happens in the service.
        return true;
    }

    private void setSettings(String audioFilePath) {
        ConversionParameterProvider params = ConversionParameterProvider.getInstance();
        params.setAudioFilePath(mContext, audioFilePath);
        params.setVideoFilePath(mContext, mVideoFilePath);
        // Both image fields are written each time, so the previous note's image setting is
        // replaced.
        params.setImageResourceID(mContext, mImageID);
        params.setImageFilePath(mContext, mImageFilePath);
    }

    private void startConversion() {
        Intent startConversion = new Intent(mContext, OpusVideoSharerService.class);
        // The command travels as a string extra with literal key and value, so both have to match
        // what the receiving service compares against.
        startConversion.putExtra("CommandsWithPendingIntentManager.KEY_COMMAND", "ProcessWithNotificationService.start");
        // Uses plain startService and always targets OpusVideoSharerService, never the Android 11+
        // variant.
        mContext.startService(startConversion);
    }

}
