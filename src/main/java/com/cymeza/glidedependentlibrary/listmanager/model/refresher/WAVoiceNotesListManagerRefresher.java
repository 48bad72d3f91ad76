/*
 * Rebuilds the voice-note list in three stages. It asks a provider for a list-manager wrapper on
 * the UI thread. When the provider hands the wrapper back, it prepares and starts that wrapper on
 * a new background thread. It reports the start and the end of the refresh to an optional status
 * listener. The status listener field is shared by all three inner classes, so replacing it
 * through setRefreshStatusListener affects any refresh already under way.
 */
package com.cymeza.glidedependentlibrary.listmanager.model.refresher;

import android.app.Activity;

import com.cymeza.customlibrary.listmanager.model.refresher.ListRefresher;
import com.cymeza.customlibrary.listmanager.model.refresher.OnRefreshStatusListener;
import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManager;
import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManagerWrapper;

public class WAVoiceNotesListManagerRefresher implements ListRefresher {

    private WAListManagerWrapperProvider listManagerWrapperProvider;
    private OnRefreshStatusListener onRefreshStatusListener;
    private Activity mActivity;

    public WAVoiceNotesListManagerRefresher(Activity activity, WAListManagerWrapperProvider listManagerWrapperProvider, OnRefreshStatusListener onRefreshStatusListener) {
        this.listManagerWrapperProvider = listManagerWrapperProvider;
        this.onRefreshStatusListener = onRefreshStatusListener;
        this.mActivity = activity;
    }

    @Override
    public void refreshList() {
        // The provider is always invoked on the UI thread, whatever thread calls refreshList.
        mActivity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // The wrapper returned here is not kept; the refresh goes on only when the
                // provider calls back the listener.
                listManagerWrapperProvider.provideListManagerWrapper(new StartPrepareAndStartListener());
            }
        });
    }

    @Override
    public void setRefreshStatusListener(OnRefreshStatusListener onRefreshStatusListener) {
        this.onRefreshStatusListener = onRefreshStatusListener;
    }

    private class OnListManagerProvidedRunnable implements Runnable {

        private WhatsAppVoiceNotesListManagerWrapper listManagerWrapper;

        public OnListManagerProvidedRunnable(WhatsAppVoiceNotesListManagerWrapper listManagerWrapper) {
            this.listManagerWrapper = listManagerWrapper;
        }

        @Override
        public void run() {
            // This runs on the background thread, so the started notification arrives off the UI
            // thread.
            if (onRefreshStatusListener != null) {
                onRefreshStatusListener.onRefreshStarted();
            }
            // The completion listener is attached before prepare and start, so the folder-created
            // event that ends the refresh can reach it.
            listManagerWrapper.setOnFolderCreatedListener(new OnListManagerRefreshed());
            listManagerWrapper.prepare();
            listManagerWrapper.start();
        }
    }

    private class StartPrepareAndStartListener implements OnWAVNListManagerWrapperProvidedListener {

        @Override
        public void onListManagerProvided(WhatsAppVoiceNotesListManagerWrapper listManagerWrapper) {
            // A new thread is made for each provided wrapper, which keeps prepare and start off
            // the thread that delivered the wrapper.
            new Thread(new OnListManagerProvidedRunnable(listManagerWrapper), "list manager prepare and start").start();
        }
    }

    private class OnListManagerRefreshed implements WhatsAppVoiceNotesListManager.OnFolderCreatedListener {

        @Override
        public void onFolderCreated(WhatsAppVoiceNotesListManager whatsAppVoiceNotesListManager) {
            // The finished notification fires only when the wrapper reports a created folder; if
            // that never happens, onRefreshStarted has no matching finish.
            if (onRefreshStatusListener != null) {
                onRefreshStatusListener.onRefreshFinished();
            }
        }
    }

}
