package com.cymeza.opusplayer3.medialist

class IndexedPositionManager<T>(indexSelector: IndexSelector, itemProvider: ItemProvider<T>?) {

    var indexSelector: IndexSelector? = indexSelector
    var itemProvider: ItemProvider<T>? = itemProvider
    val itemMap: MutableMap<Int, T> = mutableMapOf()

    // Returns the cached item, or takes the next one from the provider when the selector accepts the index
    fun getItem(forIndex: Int): T? {
        return itemMap[forIndex] ?: run {
            if (indexSelector?.isIndexSuitable(forIndex) == true) {
                // Items go to indexes in first-request order, not by index value; a null selector
                // or provider gives null and caches nothing.
                itemProvider?.getNextItem()?.also {
                    itemMap[forIndex] = it
                }
            } else {
                null
            }

        }
    }

    /**
     * Cached indexes keep their item until this runs.
     */
    fun clearMap() {
        itemMap.clear()
    }

    interface IndexSelector {
        fun isIndexSuitable(index: Int) : Boolean
    }

    interface ItemProvider<T> {
        fun getNextItem(): T?
    }

}
