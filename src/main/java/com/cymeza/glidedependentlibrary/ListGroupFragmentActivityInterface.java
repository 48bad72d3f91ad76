/*
 * Contract for any implementer that supplies a VoiceNotesGroupManager.
 */
package com.cymeza.glidedependentlibrary;

import com.cymeza.sqlitedatabase.voicenotesgroups.VoiceNotesGroupManager;

public interface ListGroupFragmentActivityInterface {

    VoiceNotesGroupManager getVoiceNotesGroupManager();

}
