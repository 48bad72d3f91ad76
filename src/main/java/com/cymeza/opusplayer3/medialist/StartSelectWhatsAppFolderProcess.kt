/*
 * Looks up candidate WhatsApp voice-note folders and replaces waCandidates' whole list with the
 * result, which recomposes any composable reading that state.
 */
package com.cymeza.opusplayer3.medialist

import androidx.compose.runtime.MutableState
import com.cymeza.opusplayer3.Utility

suspend fun startSelectWhatsAppFolderProcess(
    activity: MediaListScreenActivity,
    waCandidates: MutableState<List<String>>
) {
    val updatedWaCandidates = Utility.findOrSuggestWhatsAppVoiceNoteFolders(activity)
    waCandidates.value = updatedWaCandidates
}
