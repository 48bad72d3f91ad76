/*
 * Callback that receives a WhatsAppVoiceNotesListManagerWrapper once one has been provided.
 */
package com.cymeza.glidedependentlibrary.listmanager.model.refresher;

import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManagerWrapper;

public interface OnWAVNListManagerWrapperProvidedListener {
    void onListManagerProvided(WhatsAppVoiceNotesListManagerWrapper listManagerWrapper);
}
