package com.cymeza.opusplayer3.filelist

/** Encodes a color into an existing string. */
fun interface ToStringColorEncoder {
    /**
     * Strings are immutable, so the encoded result is returned rather than written into oldString.
     */
    fun encodeColor(oldString: String, color: Int?): String
}
