/*
 * Filters lists of MediaItem by conditions on the fields of their MediaData, and keeps the input
 * order. Each check reads a field through getMediaStoreFieldValue and asks
 * isValidValueForCondition whether that value counts as present. Only then does it call the
 * FilterPair's Condition. A missing value (null, an empty string or zero) never fails a condition
 * by itself: filter and orFilter keep such items, and andFilter keeps them unless told otherwise.
 * getConditionList builds the FilterPair lists that these filters consume.
 */
package com.obdatec.dataaccess.model.database

import com.obdatec.dataaccess.model.MediaData

internal object MediaItemListFilter {

    /**
     * Returns a new list of the items for which every condition holds. With an empty
     * conditionList, every item is kept.
     */
    fun andFilter(
        mediaItemList: List<MediaItem>,
        conditionList : List<FilterPair>,
        excludeMediaItemIfValueNull : Boolean = false
    ) : List<MediaItem> {
        val filteredMediaItemList = ArrayList<MediaItem>()
        for (mediaItem in mediaItemList) {
            if (mediaItemVerifiesAndConditions(mediaItem,conditionList,excludeMediaItemIfValueNull))
                filteredMediaItemList.add(mediaItem)
        }
        return filteredMediaItemList
    }

    /**
     * Keeps items that have at least one present field that matches, and also items for which none
     * of the condition fields is present at all.
     */
    fun orFilter(
        mediaItemList: List<MediaItem>,
        conditionList : List<FilterPair>,
    ) : List<MediaItem> {
        val filteredMediaItemList = ArrayList<MediaItem>()
        for (mediaItem in mediaItemList) {
            if (mediaItemVerifiesOrConditions(mediaItem,conditionList))
                filteredMediaItemList.add(mediaItem)
        }
        return filteredMediaItemList
    }

    /**
     * Items whose field is missing are kept, so a single condition only removes items that have a
     * value and fail the check.
     */
    fun filter(
        mediaItemList: List<MediaItem>,
        condition : FilterPair
    ) : List<MediaItem> {
        val filteredMediaItemList = ArrayList<MediaItem>()

        mediaItemList.forEach { mediaItem ->
            addMediaItemIfConditionIsNotValidOrVerified(mediaItem, filteredMediaItemList, condition)
        }

        return filteredMediaItemList
    }

    private fun addMediaItemIfConditionIsNotValidOrVerified(
        mediaItem: MediaItem,
        filteredMediaItemList: ArrayList<MediaItem>,
        condition: FilterPair
    ) {
        val value = getMediaStoreFieldValue(mediaItem.data, condition.field)
        if (isValidValueForCondition(value)) {
            if (condition.condition.evaluateCondition(value)) {
                filteredMediaItemList.add(mediaItem)
            }
        }else{
            filteredMediaItemList.add(mediaItem)
        }
    }



    /**
     * Stops at the first present value that fails. A missing value is skipped, so an item with no
     * data for any condition passes. If excludeMediaItemIfValueNull is true, any missing value
     * makes the item fail instead.
     */
    fun mediaItemVerifiesAndConditions(
        mediaItem: MediaItem,
        conditionList : List<FilterPair>,
        excludeMediaItemIfValueNull : Boolean = false
    ) : Boolean {
        conditionList.forEach { filterPair ->
            val value = getMediaStoreFieldValue(mediaItem.data, filterPair.field)
            if (isValidValueForCondition(value)) {
                if (!filterPair.condition.evaluateCondition(value)) {
                    return false
                }
            }else{
                if(excludeMediaItemIfValueNull)
                    return false
            }
        }
        return true
    }

    /**
     * Returns true as soon as a present value matches. Otherwise the result depends on whether any
     * field was present: if all were missing it is true, so the item is not filtered out. An empty
     * conditionList also gives true.
     */
    fun mediaItemVerifiesOrConditions(
        mediaItem: MediaItem,
        conditionList : List<FilterPair>,
    ) : Boolean {
        conditionList.forEach { filterPair ->
            val value = getMediaStoreFieldValue(mediaItem.data, filterPair.field)
            if (isValidValueForCondition(value)) {
                if (filterPair.condition.evaluateCondition(value)) {
                    return true
                }
            }
        }
        // Reads the fields a second time. Example: a DISPLAY_NAME of "a.mp3" with
        // ContainsCondition("song") is present and fails, so the result is false. With an empty
        // display name the result would be true.
        return conditionList.none {
            val value = getMediaStoreFieldValue(mediaItem.data, it.field)
            isValidValueForCondition(value)
        }
    }

    /**
     * Adds one FilterPair for each non-null argument, in the order name, MIME type, path. If all
     * arguments are null the list is empty, and both andFilter and orFilter treat that as matching
     * every item.
     */
    fun getConditionList(
        displayName : String?,
        mimeTypeKeywordList : List<String>?,
        relativePath : String?
    ) : List<FilterPair> {
        val list = ArrayList<FilterPair>()
        if (displayName != null)
            list.add(
                FilterPair(MediaDataField.DISPLAY_NAME,
                ContainsCondition(removeEventualPrefixAndSuffix(displayName)))
            )
        if (mimeTypeKeywordList != null)
            list.add(
                FilterPair(MediaDataField.MIME_TYPE,
                ContainsAtLeastOneOfTheStringCondition(removeEventualPrefixAndSuffix(mimeTypeKeywordList)))
            )
        if (relativePath != null)
            list.add(
                FilterPair(MediaDataField.RELATIVE_PATH,
                ContainsCondition(removeEventualPrefixAndSuffix(relativePath)))
            )

        return list
    }



    data class FilterPair(val field : MediaDataField, val condition : Condition)

    interface Condition {
            fun evaluateCondition(value : Any) : Boolean
    }

    /**
     * Non-Int values, such as the strings from text fields, always evaluate to false here and in
     * IntGreaterThanCondition.
     */
    class IntMinorThanCondition(private val compareValue : Int) : Condition {
        override fun evaluateCondition(value : Any) : Boolean {
            return if (value is Int)
                value < compareValue
            else
                false
        }
    }
    class IntGreaterThanCondition(private val compareValue : Int) : Condition {
        override fun evaluateCondition(value : Any) : Boolean {
            return if (value is Int)
                value > compareValue
            else
                false
        }
    }

    /**
     * Verifica che il valore contenga una stringa specifica
     * @param string stringa da ricercare
     * @return vale true se la stringa è contenuta
     */
    class ContainsCondition(private val string : String) : Condition {
        override fun evaluateCondition(value : Any) : Boolean {
            if (value is String)
                return value.contains(string, true)
            return false
        }
    }

    /**
     * Valuta che un valore sia uguale ad un altro
     */
    class EqualCondition(private val compareValue : Any) : Condition {
        /**
         * Strings are compared ignoring case, and a String compareValue never equals a non-String
         * value. Other types are compared with ==.
         */
        override fun evaluateCondition(value : Any) : Boolean {
            if(compareValue is String){
                return if (value is String)
                    value.equals(compareValue, true)
                else
                    false
            }else{
                return compareValue == value
            }

        }
    }

    /**
     * Verifica se contiene almeno una stringa fra quelle presenti in listOfString
     */
    class ContainsAtLeastOneOfTheStringCondition(private val listOfString : List<String>) : Condition {
        override fun evaluateCondition(value : Any) : Boolean {
            // An empty value or an empty listOfString gives false. Matching ignores case, so
            // "audio/mpeg" matches the keyword "MPEG".
            if(value is String && value != "") {
                for (string in listOfString) {
                    if(value.contains(string, true))
                        return true
                }
                return false
            }else{
                return false
            }
        }
    }

    enum class MediaDataField{
        DISPLAY_NAME, MIME_TYPE, RELATIVE_PATH, DESCRIPTION, DURATION_IN_MILLISECONDS, SIZE
    }

    /**
     * Null optional fields become "" or 0, which isValidValueForCondition then reads as missing,
     * so the Conditions never receive null.
     */
    private fun getMediaStoreFieldValue(
        mediaData : MediaData, mediaDataField: MediaDataField
    ) : Any {
        return when(mediaDataField){
            MediaDataField.DISPLAY_NAME -> mediaData.displayName
            MediaDataField.MIME_TYPE -> mediaData.mimeType
            MediaDataField.RELATIVE_PATH -> mediaData.relativePath ?: ""
            MediaDataField.DESCRIPTION -> mediaData.description ?: ""
            // Durations and sizes are turned into Int so that the Int conditions can compare them.
            MediaDataField.DURATION_IN_MILLISECONDS -> mediaData.durationInMilliseconds?.toInt() ?: 0
            MediaDataField.SIZE -> mediaData.size?.toInt() ?: 0
        }
    }


    /**
     * Only non-empty strings and non-zero Ints count as present, so a real duration or size of 0
     * is treated the same as an absent one.
     */
    private fun isValidValueForCondition(value : Any?) : Boolean {
        return if (value is String)
            value != ""
        else if(value is Int)
            value != 0
        else
            false
    }
    private fun removeEventualPrefixAndSuffix(stringList : List<String>) : List<String>{
        val newStringList = ArrayList<String>(stringList.size)
        stringList.forEach { string ->
            newStringList.add(removeEventualPrefixAndSuffix(string))
        }
        return newStringList
    }
    /**
     * Removes at most one leading and one trailing percent sign, so "%%song%" becomes "%song".
     */
    private fun removeEventualPrefixAndSuffix(string : String) : String{
        return string.removePrefix("%").removeSuffix("%")
    }

}
