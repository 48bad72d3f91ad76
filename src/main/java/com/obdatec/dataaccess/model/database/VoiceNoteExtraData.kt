package com.obdatec.dataaccess.model.database

/**
 *
 * @param groupId il gruppo di appartenenza della voice nota
 * @param iconFilePath il percorso dell'icona, se vale null allora è un'icona di default
 * @param listened se vale true è stata ascoltata almeno una volta dall'utente
 * @param visible se vale true l'audio è visibile all'interno della lista di audio
 */
data class VoiceNoteExtraData(
    val groupId: Int? = null,
    val iconFilePath : String? = null,
    val listened : Boolean = true,
    val visible : Boolean = true
)
