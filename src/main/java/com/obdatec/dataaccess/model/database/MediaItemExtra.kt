package com.obdatec.dataaccess.model.database

/**
 * Interfaccia utilizzata per definire un oggetto di tipo MediaData in maniera più approfondita rispetto ai dati presenti in MediaStore
 * Extra permette quindi di aggiungere altri tipi di dati ad un file multimediale contenuto nei dispositivi
 *
 * Si potrà fare ad esempio `extra as VoiceNoteExtra`, adesso i dati di voiceData saranno presenti e potranno essere utilizzati nell'app
 *
 */
interface MediaItemExtra
