package com.cymeza.opusplayer3.medialist.categories

/**
 * Codifica/decodifica colore + testo libero per una categoria in un'unica stringa.
 *
 * Esempi di stringhe supportate:
 *  - solo colore:  `"color=-1739917"`
 *  - solo testo:   `"text=mio testo"` oppure `"mio testo"` (testo senza prefisso)
 *  - entrambi:     `"color=-1739917;text=mio testo"`
 */
class CategoryAdditionalTextCodec {

    /**
     * Estrae colore (se presente) e testo libero da [raw].
     * Se [raw] è null o vuoto, ritorna tutti null.
     *
     * Se un segmento non ha alcun prefisso ("color=" o "text="),
     * viene trattato come testo libero.
     */
    fun decode(raw: String?): DecodedCategoryText {
        if (raw.isNullOrBlank()) {
            return DecodedCategoryText(color = null, userText = null)
        }

        var color: Int? = null
        var userText: String? = null

        // Segments are read left to right, so a later "color=" segment replaces an earlier one.
        // The "text=" segment takes the rest of the string, semicolons included.
        val segments = raw.split(';')
        for ((index, part) in segments.withIndex()) {
            val trimmed = part.trim()
            when {
                trimmed.startsWith("color=") -> {
                    // A value that does not parse as an Int sets the color back to null.
                    color = trimmed.removePrefix("color=").toIntOrNull()
                }
                trimmed.startsWith("text=") -> {
                    userText = segments.drop(index).joinToString(";").trim().removePrefix("text=")
                    break
                }
                else -> {
                    // Segmento senza prefisso: trattato come testo libero.
                    if (userText == null) userText = trimmed
                }
            }
        }

        return DecodedCategoryText(color = color, userText = userText)
    }

    /** Compone la stringa da salvare a partire da colore e testo (entrambi opzionali). */
    fun encode(text: String?, color: Int?): String {
        val parts = mutableListOf<String>()
        if (color != null) {
            parts += "color=$color"
        }
        // Blank text is dropped, so with no color the result is "", which decodes to all nulls.
        if (!text.isNullOrBlank()) {
            parts += "text=$text"
        }
        return parts.joinToString(";")
    }

    /** Aggiorna solo il colore, preservando il testo esistente. */
    fun updateColor(raw: String?, newColor: Int?): String {
        val decoded = decode(raw)
        // Unprefixed text is written back with "text=", and a null color removes the color
        // segment.
        return encode(text = decoded.userText, color = newColor)
    }
}
