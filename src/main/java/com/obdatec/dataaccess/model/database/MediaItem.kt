package com.obdatec.dataaccess.model.database

import com.obdatec.dataaccess.model.MediaData
import com.obdatec.dataaccess.model.StreamType

/**
 * Classe per rappresentare un file presente nella memoria
 * @param address è l'indirizzo del file dentro la memoria ad esempio content://media/external/audio/media/1000000031
 * @param streamType se è audio o video
 * @param data è l'oggetto che contiene i metadati recuperati dal mediastore di android, non sempre un mediastore contiene tutti i metadati quindi non saranno presenti
 * @param extra è l'oggetto che permette di inserire nuovi dati per un elemento multimediale presente nell'archivio, l'extra può essere a null se non viene specificato
 */
data class MediaItem(
    val address: String,
    val streamType: StreamType,
    val data: MediaData,
    val extra : MediaItemExtra? = null
)
