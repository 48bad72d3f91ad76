/*
 * Supplies a WhatsAppVoiceNotesListManagerWrapper and takes a listener; the refresher relies on
 * that listener to receive the wrapper.
 */
package com.cymeza.glidedependentlibrary.listmanager.model.refresher;

import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManagerWrapper;

public interface WAListManagerWrapperProvider {
    WhatsAppVoiceNotesListManagerWrapper provideListManagerWrapper(OnWAVNListManagerWrapperProvidedListener onWAVNListManagerProvidedListener);
}
