/*
 * Holds the result of decoding a category string: an optional color and optional free text.
 */
package com.cymeza.opusplayer3.medialist.categories

data class DecodedCategoryText(
    val color: Int?,
    val userText: String?
)
