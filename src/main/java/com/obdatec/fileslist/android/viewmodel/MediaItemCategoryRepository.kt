/*
 * Declares suspending operations that give one or several media items, identified by address
 * strings, a nullable category id, and that count a category's items.
 */
package com.obdatec.fileslist.android.viewmodel

import java.lang.reflect.InvocationTargetException

interface MediaItemCategoryRepository {
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    suspend fun setCategoryForMediaItem(mediaAddress: String, categoryId: Int?)

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    suspend fun setCategoryForMediaItems(mediaAddresses: List<String>, categoryId: Int?)

    suspend fun getMediaItemsCountForCategory(categoryId: Int): Int
}
