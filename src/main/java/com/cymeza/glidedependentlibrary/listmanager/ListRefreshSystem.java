/*
 * Connects a refresh button to a voice-notes list refresher and follows refresh progress. The
 * refresher reports to an inner listener, which re-enables the button when a refresh finishes and
 * forwards both events to an optional outside listener. Enabling and disabling the button always
 * runs on the activity's UI thread.
 */
package com.cymeza.glidedependentlibrary.listmanager;

import android.app.Activity;
import android.view.View;

import com.cymeza.customlibrary.listmanager.model.refresher.OnRefreshStatusListener;
import com.cymeza.customlibrary.listmanager.view.refresher.RefreshButton;
import com.cymeza.glidedependentlibrary.listmanager.model.refresher.WAListManagerWrapperProvider;
import com.cymeza.glidedependentlibrary.listmanager.model.refresher.WAVoiceNotesListManagerRefresher;

public class ListRefreshSystem {

    private RefreshButton refreshButton;
    private OnRefreshStatusListener onRefreshStatusListener;
    private Activity mActivity;

    public ListRefreshSystem(Activity activity, WAListManagerWrapperProvider wrapperRefresher, View refreshButton) {
        // The inner listener is created first so the refresher can be built with it. It reads the
        // outer listener field at event time, so a listener set later still receives events.
        WAVoiceNotesListManagerRefresher voiceNotesListManagerRefresher = new WAVoiceNotesListManagerRefresher(activity, wrapperRefresher, new ButtonEnablerOnRefreshStatusListener());
        this.refreshButton = new RefreshButton(refreshButton, voiceNotesListManagerRefresher);
        mActivity = activity;
    }

    public void setOnRefreshStatusListener(OnRefreshStatusListener listener) {
        this.onRefreshStatusListener = listener;
    }

    public void enableRefreshButton() {
        // runOnUiThread lets refresh callbacks arriving on any thread change the button.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton.enableButton();
            }
        });
    }

    public void disableRefreshButton(final boolean startAnimation) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshButton.disableButton(startAnimation);
            }
        });
    }

    /**
     * Only the finish event touches the button; the start event is just forwarded.
     */
    private class ButtonEnablerOnRefreshStatusListener implements OnRefreshStatusListener {

        @Override
        public void onRefreshStarted() {
            if(onRefreshStatusListener != null) {
                onRefreshStatusListener.onRefreshStarted();
            }
        }

        @Override
        public void onRefreshFinished() {
            enableRefreshButton();
            if(onRefreshStatusListener != null) {
                onRefreshStatusListener.onRefreshFinished();
            }
        }
    }


}
