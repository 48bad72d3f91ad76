/*
 * Shares a voice note as video by passing its file path to an
 * Audio2VideoSharerFromFilesServiceMPStarter. The starter is built in the constructor from either
 * an image resource ID or an image path, plus a video path and an activity class. Every public
 * method forwards to that single starter, which subclasses reach through the protected field.
 * Executing the action on a note starts the service and always reports true.
 */
package com.cymeza.glidedependentlibrary.media;

import android.content.Context;

import com.cymeza.customlibrary.database.VoiceNoteRecord;
import com.cymeza.customlibrary.media.service.Audio2VideoSharerFromFilesServiceMPStarter;
import com.cymeza.customlibrary.media.service.MultiProcessA2vDataProviderClientSide;
import com.cymeza.glidedependentlibrary.VoiceNotesActionMode;

public class VoiceNoteVideoSharingActionMultiProcess implements VoiceNotesActionMode.ActionOnSingleVoiceNote {

    /**
     * Created in every constructor and never replaced, so all calls reach the same starter.
     */
    protected Audio2VideoSharerFromFilesServiceMPStarter serviceStarter;
    protected Context mContext;
    private MultiProcessA2vDataProviderClientSide.OnErrorListener mOnErrorListener;

    public VoiceNoteVideoSharingActionMultiProcess(Context context, int imageResourceId, String videoFilePath, Class activityClass) {
        serviceStarter = new Audio2VideoSharerFromFilesServiceMPStarter(context, imageResourceId, videoFilePath, activityClass);
    }

    public VoiceNoteVideoSharingActionMultiProcess(Context context, String imagePath, String videoFilePath, Class activityClass) {
        serviceStarter = new Audio2VideoSharerFromFilesServiceMPStarter(context, imagePath, videoFilePath, activityClass);
    }

    public void closeActivityOnServiceStart(boolean closeActivity) {
        serviceStarter.closeActivityOnServiceStart(closeActivity);
    }

    /**
     * The overloads mirror the two constructors: one takes a resource ID and the other takes a URI
     * or a file path.
     */
    public void setImage(int imageResourceId) {
        serviceStarter.setImage(imageResourceId);
    }

    public void setImage(String uriOrImagePath) {
        serviceStarter.setImage(uriOrImagePath);
    }

    public void setErrorManager(MultiProcessA2vDataProviderClientSide.OnErrorListener onErrorListener) {
        serviceStarter.setErrorManager(onErrorListener);
    }

    /**
     * Lets the host release the service connection held by the starter.
     */
    public void disconnectService() {
        serviceStarter.disconnectService();
    }

    @Override
    public boolean executeActionOnVoiceNote(VoiceNoteRecord voiceNote) {
        // Only the note's file path is passed on; the image and video settings are already held by
        // the starter.
        serviceStarter.startService(voiceNote.getFilePath());
        return true;
    }

}
