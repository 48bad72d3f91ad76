/*
 * Adapts the category codec to FromStringColorExtractor by exposing only the decoded color.
 */
package com.cymeza.opusplayer3.medialist.categories

import com.cymeza.opusplayer3.filelist.FromStringColorExtractor

class TextCodecFromStringColorExtractor(
    private val textCodec: CategoryAdditionalTextCodec
) : FromStringColorExtractor {

    /**
     * Returns null when the string has no color segment or its value isn't an integer.
     */
    override fun extractColor(string: String): Int? = textCodec.decode(string).color
}
