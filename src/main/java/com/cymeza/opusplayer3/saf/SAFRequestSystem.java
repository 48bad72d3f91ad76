/*
 * Wraps a RequestSafAccessOnVoiceNotesPathsFoundListener for one activity. The listener is handed
 * out through getOnPathFoundListener. When it finds folders still lacking access, it calls the
 * inner callback, which stores the requester and shows the explanation dialog. The activity must
 * forward onActivityResult here so the stored requester receives the folder picker results. The
 * setters pass listeners through to the wrapped listener, which attaches them only on its next
 * paths-found event.
 */
package com.cymeza.opusplayer3.saf;

import android.app.Activity;
import android.content.Intent;

import com.cymeza.customlibrary.file.storageaccess.MultipleFoldersAccessRequester;
import com.cymeza.customlibrary.file.storageaccess.OnSelectingUriCancelledListener;
import com.cymeza.customlibrary.file.storageaccess.OnWrongUriSelectedListener;
import com.cymeza.customlibrary.graphics.MessageShowerDialog;
import com.cymeza.glidedependentlibrary.listmanager.OnVoiceNotesPathsFoundListener;

public class SAFRequestSystem {

    private Activity activity;
    private SAFUtility.RequestSafAccessOnVoiceNotesPathsFoundListener onPathFoundListener;
    /**
     * Null until the first access request. Until then, activity results are ignored.
     */
    private MultipleFoldersAccessRequester mRequester;

    /**
     * Folders get consecutive request codes starting at firstRequestCode, so that range must not
     * overlap other request codes the activity handles.
     */
    public SAFRequestSystem(Activity activity, String prefsIdPrefix, int firstRequestCode) {
        this.activity = activity;
        onPathFoundListener =
                new SAFUtility.RequestSafAccessOnVoiceNotesPathsFoundListener(activity, prefsIdPrefix, firstRequestCode,
                        new ShowRequestAccessDialogRequestAccessCallback());
    }

    public OnVoiceNotesPathsFoundListener getOnPathFoundListener() {
        return onPathFoundListener;
    }

    public void setOnPickingNextUriListener(MultipleFoldersAccessRequester.OnPickingNextUriListener onPickingNextUriListener) {
        onPathFoundListener.setOnPickingNextUriListener(onPickingNextUriListener);
    }

    public void setOnUrisSetToListManagerListener(SetUrisToListManagerOnLastUriPickedListener.OnUrisSetListener onUriSetListener) {
        onPathFoundListener.setOnUrisSetToListManagerListener(onUriSetListener);
    }

    public void setOnWrongUriSelectedListener(OnWrongUriSelectedListener listener) {
        onPathFoundListener.setOnWrongUriSelectedListener(listener);
    }

    public void setOnSelectingUriCancelledListener(OnSelectingUriCancelledListener listener) {
        onPathFoundListener.setOnSelectingUriCancelledListener(listener);
    }

    public void onActivityResult(int requestCode, int result, Intent data) {
        if (mRequester != null) mRequester.onActivityResult(requestCode, result, data);
    }

    /**
     * An inner, non-static class, so it can set mRequester and use the activity.
     */
    public class ShowRequestAccessDialogRequestAccessCallback
            implements SAFUtility.RequestSafAccessOnVoiceNotesPathsFoundListener.RequestAccessCallback {

        @Override
        public void requestAccess(MultipleFoldersAccessRequester multipleFoldersAccessRequester) {
            // The requester is stored before the dialog is shown, so results arriving through
            // onActivityResult can reach it.
            mRequester = multipleFoldersAccessRequester;
            MessageShowerDialog messageDialog =
                    SAFUtility.getMessageDialogForFoldersAccessPermissions(activity, activity.getLayoutInflater(),
                            multipleFoldersAccessRequester);
            messageDialog.showDialog();
        }

    }
}
