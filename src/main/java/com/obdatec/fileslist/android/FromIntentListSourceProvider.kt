/*
 * Rebuilds a ListSource from an Intent's extras: a type string selects MediaStore,
 * DocumentFileFolder or FileDirectory, and the other extras supply the URI, path and excluded
 * paths. Stream types and the recursion flag come from the constructor, not the Intent, so every
 * source built by one instance shares them. A missing or unknown type, or a missing URI or path
 * for its type, yields null.
 */
package com.obdatec.fileslist.android

import android.content.Intent
import android.net.Uri

import com.obdatec.dataaccess.model.StreamType

import kotlin.collections.emptyList

class FromIntentListSourceProvider(
    private val streamTypeList: List<StreamType>,
    private val getRecursively: Boolean
) {
    /**
     * These are the keys and type values a sender must put into the Intent extras; the type value
     * must match exactly.
     */
    companion object {
        val LIST_SOURCE_TYPE_KEY = "FromIntentListSourceProvider.type"
        val LIST_SOURCE_TYPE_MEDIASTORE = "media_store"
        val LIST_SOURCE_TYPE_DOCUMENTFILE = "documentfile"
        val LIST_SOURCE_TYPE_FILE_PATH = "file_path"

        val LIST_SOURCE_URI_KEY = "FromIntentListSourceProvider.uri"
        val LIST_SOURCE_FILE_PATH_KEY = "FromIntentListSourceProvider.file_path"
        val EXCLUEDED_PATHS_KEY = "FromIntentListSourceProvider.excluded_paths"
    }

    fun getListSourceFromIntent(intent: Intent): ListSource? {
        val listSourceType = intent.extras?.getString(LIST_SOURCE_TYPE_KEY)
        return if(listSourceType == LIST_SOURCE_TYPE_MEDIASTORE) {
            ListSource.MediaStore(streamTypeList)
        }
        else if (listSourceType == LIST_SOURCE_TYPE_DOCUMENTFILE) {
            val uriString = intent.extras?.getString(LIST_SOURCE_URI_KEY)
            uriString?.let {
                // The display-name filter stays null. The stream types become bare keywords such
                // as "audio", which the builder later wraps into "%audio%" CONTAINS mime filters.
                ListSource.DocumentFileFolder(Uri.parse(it),
                    getRecursively,
                    null,
                    getListOfFilterKeyWordsFromStreamTypeList(streamTypeList)
                )
            }
        }
        else if (listSourceType == LIST_SOURCE_TYPE_FILE_PATH) {
            val filePath = intent.extras?.getString(LIST_SOURCE_FILE_PATH_KEY)
            val excludedPaths = intent.extras?.getStringArrayList(EXCLUEDED_PATHS_KEY)

            filePath?.let {
                // If no excluded paths are given, they become an empty list, not null.
                ListSource.FileDirectory(filePath, streamTypeList, getRecursively, excludedPaths?.toList() ?: emptyList())
            }
        }
        else {
            null
        }
    }

    /**
     * Maps each [StreamType] to its mime type keyword (image, audio, video) to be used as a filter.
     * Returns null if [streamTypeList] is empty or no keyword was collected.
     */
    private fun getListOfFilterKeyWordsFromStreamTypeList(streamTypeList: List<StreamType>): List<String>? {
        return if(streamTypeList.isEmpty()) {
            null
        }
        else {
            var mimeTypeFilterList = listOf<String>()
            // Duplicates are kept: [AUDIO, AUDIO] gives ["audio","audio"].
            streamTypeList.forEach {
                when(it) {
                    StreamType.VIDEO -> {
                        mimeTypeFilterList  = mimeTypeFilterList.plus("video")
                    }
                    StreamType.AUDIO -> {
                        mimeTypeFilterList  = mimeTypeFilterList.plus("audio")
                    }
                    StreamType.IMAGE -> {
                        mimeTypeFilterList  = mimeTypeFilterList.plus("image")
                    }
                    StreamType.UNDEFINED -> {
                        // A list holding UNDEFINED throws here, so a document-file Intent with
                        // that stream type fails instead of returning null.
                        throw NotImplementedError()
                    }
                }
            }
            mimeTypeFilterList.ifEmpty { null }
        }
    }
}
