package com.obdatec.fileslist.android.view.composableui

/**
 * Tipo di contenuto predefinito (null) per gli elementi del gestore categorie.
 */
@Suppress("NOTHING_TO_INLINE")
internal object CategoryManagerItemNullContentType : (Any?) -> Nothing? {
    /**
     * Every manager entry gets null, so all entries share one content type.
     */
    override inline operator fun invoke(item: Any?): Nothing? = null
}
