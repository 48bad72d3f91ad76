/*
 * Fills in a media item's duration and size when its stored values are null or not positive, using
 * the injected duration lookup and a file size read. Duration is looked up only for audio and
 * video streams. With caching on, values found for an address are kept in two maps and reused on
 * later calls. A patch is returned unless both values are still missing.
 */
package com.obdatec.fileslist.android.model

import android.content.Context
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.dataaccess.model.toMediaDataSize
import com.obdatec.fileslist.model.MediaDataPatch
import com.obdatec.fileslist.model.MissingFieldsResolver
import com.obdatec.utility.file.fileutility.retrieveSizeFromFile

/**
 * When [withCache] is true, resolved durations and sizes are cached per address.
 */
class DurationAndSizeMissingFieldsResolver(
    private val context: Context,
    private val withCache: Boolean = true,
    private val getDuration: (context: Context, path: String) -> Int?
) : MissingFieldsResolver {

    private val sizeMap: HashMap<String, Int> = if (withCache) HashMap() else HashMap(0)

    private val durationMap: HashMap<String, Int> = if (withCache) HashMap() else HashMap(0)

    override suspend fun resolve(item: MediaItem): MediaDataPatch? {
        var durationInMilliseconds = item.data.durationInMilliseconds
        var size = item.data.size

        // Other stream types keep whatever duration they already carry.
        val requestDuration =
            item.streamType == StreamType.AUDIO || item.streamType == StreamType.VIDEO

        if (withCache) {
            if (requestDuration &&
                !durationInMilliseconds.isValidInt()
            ) {
                durationInMilliseconds =
                    durationMap.getIntFromMapOrRetrieveAndSaveIntoMap(item.address) {
                        getDuration(context, it)
                    }
            }

            if (!size.isValidInt()) {
                size = sizeMap.getIntFromMapOrRetrieveAndSaveIntoMap(item.address) {
                    retrieveSizeFromFile(context, it).toMediaDataSize()
                }
            }
        }
        else {
            if (requestDuration &&
                !durationInMilliseconds.isValidInt()
            ) {
                durationInMilliseconds = getDuration(context, item.address)
            }

            if (!size.isValidInt()) {
                size = retrieveSizeFromFile(context, item.address).toMediaDataSize()
            }
        }

        // The result is null only when neither value is usable; for example, duration 0 and size
        // 2048 still produce a patch that carries the 0 duration.
        return if (!durationInMilliseconds.isValidInt() &&
            !size.isValidInt()
        ) {
            null
        }
        else {
            MediaDataPatch(
                durationInMilliseconds = durationInMilliseconds,
                size = size
            )
        }
    }

    /**
     * Returns the cached value when it is positive. Otherwise it calls lambda and stores the
     * result only if that is positive, so a null or zero result is retried on the next call.
     */
    private fun HashMap<String, Int>.getIntFromMapOrRetrieveAndSaveIntoMap(
        key: String, lambda: (key: String) -> Int?
    ): Int? {
        var size = get(key)

        if (!size.isValidInt()) {
            size = lambda(key)

            if (size.isValidInt()) {
                put(key, size!!)
            }
        }

        return size
    }

    /**
     * Null, zero and negative values all count as missing.
     */
    private fun Int?.isValidInt() =
        this != null && this > 0

}
