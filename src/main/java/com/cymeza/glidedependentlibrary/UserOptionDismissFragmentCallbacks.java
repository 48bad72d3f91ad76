/*
 * Handles a confirmed yes in the user-option dialog by asking the subclass to reset the
 * list-manager wrapper, then reconfiguring the wrapper it is handed back on a new background
 * thread. Subclasses supply the reset and the onStart and onFinish hooks, and may supply a
 * paths-found listener. In the worker, onStart runs first. This class calls onFinish only when no
 * listener is supplied.
 */
package com.cymeza.glidedependentlibrary;

import com.cymeza.customlibrary.useroption.graphics.UserOptionsManagerFragment;
import com.cymeza.glidedependentlibrary.listmanager.OnVoiceNotesPathsFoundListener;

public abstract class UserOptionDismissFragmentCallbacks implements UserOptionsManagerFragment.OnButtonPressedListener {

    public interface OnListManagerResetListener {
        void onListManagerReset(WhatsAppVoiceNotesListManagerWrapper managerWrapper);
    }

    @Override
    public void onYesButtonPressed() {
        // Configuration starts only when the subclass invokes this listener, so a reset that never
        // calls back leaves the wrapper unconfigured.
        resetListManagerWrapper(new StartConfigurationOnListManagerResetListener());
    }

    protected class ConfigurationRunnable implements Runnable {

        protected WhatsAppVoiceNotesListManagerWrapper mWrapper;

        public ConfigurationRunnable(WhatsAppVoiceNotesListManagerWrapper wrapper) {
            mWrapper = wrapper;
        }

        @Override
        public void run() {
            onStart();
            // A null wrapper skips preparation entirely; onStart has already run but onFinish is
            // never called.
            if (mWrapper != null) {
                OnVoiceNotesPathsFoundListener listener = getOnVoiceNotesPathsFoundListener();
                if (listener != null) {
                    // On this path onFinish is not called by this class.
                    mWrapper.prepareAfterSettingChanged(listener);
                } else {
                    mWrapper.prepareAfterSettingChanged();
                    onFinish();
                }

            }

        }
    }



    /* Abstract Methods */
    protected abstract WhatsAppVoiceNotesListManagerWrapper resetListManagerWrapper(OnListManagerResetListener listener);
    protected abstract void onStart();
    protected abstract void onFinish();
    protected abstract OnVoiceNotesPathsFoundListener getOnVoiceNotesPathsFoundListener();

    private class StartConfigurationOnListManagerResetListener implements OnListManagerResetListener {

        @Override
        public void onListManagerReset(WhatsAppVoiceNotesListManagerWrapper managerWrapper) {
            // Each reset callback starts its own named thread, so preparation never runs on the
            // caller's thread.
            Thread configurationThread = new Thread(new ConfigurationRunnable(managerWrapper), "Configuring-list-manager");
            configurationThread.start();
        }
    }
}
