/*
 * Contract for deriving an optional colour int from a string.
 */
package com.cymeza.opusplayer3.filelist

interface FromStringColorExtractor {
    fun extractColor(string: String): Int?
}
