/*
 * Bundles everything a ListManager reads on each call: the item provider, filter factory, stream
 * type, batch size, and the delete, share and rename handlers. As a data class it supports copy,
 * so a single handler can be replaced while the other fields are kept.
 */
package com.obdatec.fileslist.model

import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.MediaFilterProvider
import com.obdatec.dataaccess.model.StreamType

data class ListManagerComponents(
    val mediaItemsProvider: AsyncMediaItemsProvider,
    val mediaFilterProvider: MediaFilterProvider,
    val streamType: StreamType,
    val maxNumberOfMediaItemListenerCallback: Int,
    val mediaItemDeleter: MediaItemDeleter,
    val mediaItemSharer: MediaItemSharer,
    val mediaItemRenamer: MediaItemRenamer
)
