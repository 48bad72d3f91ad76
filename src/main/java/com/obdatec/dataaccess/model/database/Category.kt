package com.obdatec.dataaccess.model.database

/**
 *
 * @param iconFilePath il path dell'icona. Se vale null allora l'icona non è stata disegnata dall'utente ma è quella di default
 * @param text se non è null vuol dire che usa un'icona di default nella quale c'è da sostituire il carattere con un testo specifico
 *             contenuto proprio dentro `text`
 */
data class Category(val id: Int, val name: String, val iconFilePath: String?, val color: Int?, val text: String?)
