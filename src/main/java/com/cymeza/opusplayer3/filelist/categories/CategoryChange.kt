/*
 * Pairs a set of media addresses with one category id, possibly none.
 */
package com.cymeza.opusplayer3.filelist.categories

data class CategoryChange(
    val mediaAddresses: List<String>,
    val categoryId: Int?,
)
