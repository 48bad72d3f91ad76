package com.obdatec.fileslist.android.view.composableui

/**
 * Tipo di contenuto predefinito (null) per gli elementi del filtro categorie.
 */
@Suppress("NOTHING_TO_INLINE")
internal object CategoryFilterListItemNullContentType : (Any?) -> Nothing? {
    /**
     * The item is ignored, so every filter entry shares one null content type.
     */
    override inline operator fun invoke(item: Any?): Nothing? = null
}
