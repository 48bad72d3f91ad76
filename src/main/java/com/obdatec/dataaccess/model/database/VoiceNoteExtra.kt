package com.obdatec.dataaccess.model.database

/**
 * Estensione di {@link MediaItemExtra} che definisce se un audio è di tipo voicenote
 * @param voiceData è l'oggetto contente i dati aggiuntivi della voice nota come il gruppo di appartenenza, l'icona, se visibile e se ascoltata
 */
data class VoiceNoteExtra(val voiceData: VoiceNoteExtraData) : MediaItemExtra
