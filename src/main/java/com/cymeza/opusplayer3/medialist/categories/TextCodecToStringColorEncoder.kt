/*
 * Adapts the category codec to ToStringColorEncoder by replacing the color and keeping the stored
 * free text.
 */
package com.cymeza.opusplayer3.medialist.categories

import com.cymeza.opusplayer3.filelist.ToStringColorEncoder

class TextCodecToStringColorEncoder(
    private val textCodec: CategoryAdditionalTextCodec
) : ToStringColorEncoder {

    /**
     * A null color drops the color segment, so only any existing text stays.
     */
    override fun encodeColor(oldString: String, color: Int?): String =
        textCodec.updateColor(oldString, color)
}
