/*
 * Callback that receives the context, the list manager and the found voice-note paths, each given
 * as a FilePathWithForbiddenPath.
 */
package com.cymeza.glidedependentlibrary.listmanager;

import android.content.Context;

import com.cymeza.customlibrary.file.FilePathWithForbiddenPath;
import com.cymeza.glidedependentlibrary.WhatsAppVoiceNotesListManager;

import java.util.ArrayList;

public interface OnVoiceNotesPathsFoundListener {
        void onVoiceNotesPathsFound(Context context, WhatsAppVoiceNotesListManager manager, ArrayList<FilePathWithForbiddenPath> filePaths);
}
