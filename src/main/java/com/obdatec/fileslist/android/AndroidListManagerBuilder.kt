/*
 * Turns a ListSource into the ListManagerComponents a ListManager runs on: an items provider, a
 * filter provider, a stream type, the per-callback item cap, and a deleter, sharer and renamer.
 * getListManagerComponents picks one private builder per source kind. That builder wraps a
 * source-specific items provider in a filtering layer when needed, and for MediaStore and
 * DocumentFile sources it turns the fixed filters into CONTAINS filter pairs. A caller-supplied
 * provide* lambda always wins over the per-source default deleter, sharer or renamer. Sqlite
 * sources are built only through the injected factory, which falls back to empty components.
 */
package com.obdatec.fileslist.android

import android.content.Context
import com.obdatec.dataaccess.getMimeTypeStringList
import com.obdatec.dataaccess.android.model.documentfile.DocumentFileMediaFilterProvider
import com.obdatec.dataaccess.android.model.documentfile.DocumentFileMediaItemsFinder
import com.obdatec.dataaccess.android.model.documentfile.DocumentTreeAsyncMediaItemsProvider
import com.obdatec.dataaccess.android.model.documentfile.FilterPairs
import com.obdatec.dataaccess.android.model.file.FileMediaItemsProvider
import com.obdatec.dataaccess.android.model.mediastore.MediaStoreMediaFilterProvider
import com.obdatec.dataaccess.android.model.mediastore.MultipleMediaTypeMediaStoreItemsProvider
import com.obdatec.dataaccess.model.AsyncMediaItemsProvider
import com.obdatec.dataaccess.model.DateFromStringProvider
import com.obdatec.dataaccess.model.EmptyAsyncMediaItemsProvider
import com.obdatec.dataaccess.model.FilterType
import com.obdatec.dataaccess.model.MediaItemExtraProvider
import com.obdatec.dataaccess.model.NameFromAddressProvider
import com.obdatec.dataaccess.model.StreamType
import com.obdatec.dataaccess.model.WithFilterAsyncMediaItemsProvider
import com.obdatec.dataaccess.model.WithFilterMediaItemsFinder
import com.obdatec.dataaccess.model.filter.FilterPair
import com.obdatec.fileslist.R
import com.obdatec.fileslist.android.model.AddressType
import com.obdatec.fileslist.android.model.DocumentFileMediaItemDeleter
import com.obdatec.fileslist.android.model.DocumentFileMediaItemRenamer
import com.obdatec.fileslist.android.model.FileMediaItemDeleter
import com.obdatec.fileslist.android.model.FileMediaItemRenamer
import com.obdatec.fileslist.android.model.MediaStoreMediaItemDeleter
import com.obdatec.fileslist.android.model.MediaStoreMediaItemRenamer
import com.obdatec.fileslist.android.model.WithIntentStarterMediaItemSharer
import com.obdatec.fileslist.model.ListManager
import com.obdatec.fileslist.model.ListManagerComponents
import com.obdatec.fileslist.model.MediaItemDeleter
import com.obdatec.fileslist.model.MediaItemRenamer
import com.obdatec.fileslist.model.MediaItemSharer

// Maximum number of items sent in a single callback.
internal const val MAX_NUMBER_OF_ITEM_PER_CALLBACK = 100

/**
 * Holds every input as constructor state and caches nothing, so all building happens when
 * listManager is read. A null provide* lambda means the per-source default deleter, sharer or
 * renamer is used. getSqliteDatabaseListManagerComponents gets the sqlite source plus the shared
 * providers and may return null.
 */
class AndroidListManagerBuilder(
    private val context: Context,
    private val listSource: ListSource,
    private val dateFromStringProvider: DateFromStringProvider? = null,
    private val nameFromAddressProvider: NameFromAddressProvider? = null,
    private val mediaItemExtraProvider: MediaItemExtraProvider? = null,
    private val provideMediaItemRenamer: ((listSource: ListSource) -> MediaItemRenamer)? = null,
    private val provideMediaItemDeleter: ((listSource: ListSource) -> MediaItemDeleter)? = null,
    private val provideMediaItemSharer: ((listSource: ListSource) -> MediaItemSharer)? = null,
    private val documentFileExcludeNamePredicate: ((displayName: String) -> Boolean)? = null,
    private val documentFileIncludeAddressPredicate: ((address: String) -> Boolean)? = null,
    private val readOnly: Boolean = false,
    private val withManualFilter: ((listSource: ListSource) -> Boolean)? = null,
    private val getSqliteDatabaseListManagerComponents: ((
        listSource: ListSource.SqliteDatabase,
        dateFromStringProvider: DateFromStringProvider?,
        nameFromAddressProvider: NameFromAddressProvider?,
        withManualFilter: ((listSource: ListSource) -> Boolean)?,
        provideMediaItemRenamer: ((listSource: ListSource) -> MediaItemRenamer)?,
        provideMediaItemDeleter: ((listSource: ListSource) -> MediaItemDeleter)?,
        provideMediaItemSharer: ((listSource: ListSource) -> MediaItemSharer)?
    ) -> ListManagerComponents?)? = null,
) {

    /**
     * A custom getter with no backing field. Every read builds new components and a new
     * ListManager and calls the provide* lambdas again, so two reads give two separate ListManager
     * instances.
     */
    val listManager: ListManager
        get() = ListManager(getListManagerComponents())

    /**
     * The when is used as an expression over the sealed ListSource, so it must be exhaustive: a
     * new subtype won't compile until it gets a branch here. readOnly matters only for
     * DocumentFileFolder, and mediaItemExtraProvider reaches only the read-only document-tree
     * path.
     */
    private fun getListManagerComponents() = when (listSource) {
        is ListSource.DocumentFileFolder ->
            if (readOnly) {
                // Read-only folders use the async document-tree provider, which is also given
                // mediaItemExtraProvider.
                getReadOnlyDocumentFileListManagerComponents(
                    listSource,
                    dateFromStringProvider,
                    nameFromAddressProvider,
                    mediaItemExtraProvider,
                    withManualFilter
                )
            } else {
                // Writable folders use the DocumentFile finder, which is given
                // listSource.isQueryRecursively.
                getDocumentFileListManagerComponents(
                    listSource,
                    dateFromStringProvider,
                    nameFromAddressProvider,
                    withManualFilter
                )
            }

        is ListSource.FileDirectory ->
            getFileDirectoryListManagerComponents(
                listSource,
                dateFromStringProvider,
                nameFromAddressProvider,
                withManualFilter
            )

        is ListSource.MediaStore -> getMediaStoreListManagerComponents(
            listSource,
            dateFromStringProvider,
            nameFromAddressProvider,
            withManualFilter
        )

        // Empty is a data object, so it is matched by value, without is.
        ListSource.Empty -> getEmptyListManagerComponents()

        is ListSource.SqliteDatabase ->
            getSqliteDatabaseListManagerComponents
                ?.invoke(
                    listSource,
                    dateFromStringProvider,
                    nameFromAddressProvider,
                    withManualFilter,
                    provideMediaItemRenamer,
                    provideMediaItemDeleter,
                    provideMediaItemSharer
                ) ?: getEmptyListManagerComponents()
    }

    /**
     * Used for Empty and as the Sqlite fallback when the factory lambda is null or returns null.
     * Items come from EmptyAsyncMediaItemsProvider with StreamType.UNDEFINED. The provide* lambdas
     * are called with ListSource.Empty, not with the original source, so a custom deleter for a
     * Sqlite source that falls back here receives Empty. The defaults are the MediaStore deleter,
     * sharer and renamer.
     */
    private fun getEmptyListManagerComponents() =
        ListManagerComponents(
            mediaItemsProvider = EmptyAsyncMediaItemsProvider,
            mediaFilterProvider = MediaStoreMediaFilterProvider(),
            streamType = StreamType.UNDEFINED,
            maxNumberOfMediaItemListenerCallback = MAX_NUMBER_OF_ITEM_PER_CALLBACK,
            mediaItemDeleter = provideMediaItemDeleter?.invoke(ListSource.Empty)
                ?: MediaStoreMediaItemDeleter(context),
            mediaItemSharer = provideMediaItemSharer?.invoke(ListSource.Empty)
                ?: WithIntentStarterMediaItemSharer(
                    context = context,
                    addressType = AddressType.MEDIA_STORE_URI
                ),
            mediaItemRenamer = provideMediaItemRenamer?.invoke(ListSource.Empty)
                ?: MediaStoreMediaItemRenamer(context)
        )

    /**
     * Builds the components for a writable DocumentFile folder. The fixed filters go to two
     * places: the WithFilterMediaItemsFinder wrapper gets the raw values, and the filter provider
     * gets %-wrapped CONTAINS pairs. The defaults use DOCUMENT_FILE_URI addresses and the
     * ContentResolver-based renamer.
     */
    private fun getDocumentFileListManagerComponents(
        listSource: ListSource.DocumentFileFolder,
        dateFromStringProvider: DateFromStringProvider? = null,
        nameFromAddressProvider: NameFromAddressProvider? = null,
        withManualFilter: ((listSource: ListSource) -> Boolean)? = null
    ) =
        ListManagerComponents(
            mediaItemsProvider = getWithFilterDocumentFileMediaItemsProvider(
                listSource,
                dateFromStringProvider,
                nameFromAddressProvider
            ),
            mediaFilterProvider = getDocumentFileMediaFilterProvider(listSource),
            streamType = StreamType.AUDIO,
            maxNumberOfMediaItemListenerCallback = MAX_NUMBER_OF_ITEM_PER_CALLBACK,
            mediaItemDeleter = provideMediaItemDeleter?.invoke(listSource)
                ?: DocumentFileMediaItemDeleter(context),
            mediaItemSharer = provideMediaItemSharer?.invoke(listSource)
                ?: WithIntentStarterMediaItemSharer(
                    context = context,
                    addressType = AddressType.DOCUMENT_FILE_URI
                ),
            mediaItemRenamer = provideMediaItemRenamer?.invoke(listSource)
                ?: DocumentFileMediaItemRenamer(context.contentResolver)
        )

    /**
     * Matches the writable builder except for the items provider, which is the async document-tree
     * provider. The filter provider, AUDIO stream type, and default deleter, sharer and renamer
     * are identical.
     */
    private fun getReadOnlyDocumentFileListManagerComponents(
        listSource: ListSource.DocumentFileFolder,
        dateFromStringProvider: DateFromStringProvider? = null,
        nameFromAddressProvider: NameFromAddressProvider? = null,
        mediaItemExtraProvider: MediaItemExtraProvider? = null,
        withManualFilter: ((listSource: ListSource) -> Boolean)? = null
    ) =
        ListManagerComponents(
            mediaItemsProvider = getWithFilterDocumentTreeAsyncMediaItemsProvider(
                listSource,
                dateFromStringProvider,
                nameFromAddressProvider,
                mediaItemExtraProvider,
                withManualFilter
            ),
            mediaFilterProvider = getDocumentFileMediaFilterProvider(listSource),
            streamType = StreamType.AUDIO,
            maxNumberOfMediaItemListenerCallback = MAX_NUMBER_OF_ITEM_PER_CALLBACK,
            mediaItemDeleter = provideMediaItemDeleter?.invoke(listSource)
                ?: DocumentFileMediaItemDeleter(context),
            mediaItemSharer = provideMediaItemSharer?.invoke(listSource)
                ?: WithIntentStarterMediaItemSharer(
                    context = context,
                    addressType = AddressType.DOCUMENT_FILE_URI
                ),
            mediaItemRenamer = provideMediaItemRenamer?.invoke(listSource)
                ?: DocumentFileMediaItemRenamer(context.contentResolver)
        )

    /**
     * Wraps DocumentTreeAsyncMediaItemsProvider in WithFilterAsyncMediaItemsProvider. It passes
     * the source's display-name, mime-type and relative-path filters as raw values, with no %
     * added, plus the builder's exclude-name and include-address predicates.
     */
    private fun getWithFilterDocumentTreeAsyncMediaItemsProvider(
        listSource: ListSource.DocumentFileFolder,
        dateFromStringProvider: DateFromStringProvider? = null,
        nameFromAddressProvider: NameFromAddressProvider? = null,
        mediaItemExtraProvider: MediaItemExtraProvider? = null,
        withManualFilter: ((listSource: ListSource) -> Boolean)? = null
    ) =
        WithFilterAsyncMediaItemsProvider(
            mediaItemsProvider = DocumentTreeAsyncMediaItemsProvider(
                context = context,
                folderUri = listSource.folderUri,
                dateFromStringProvider = dateFromStringProvider,
                nameFromAddressProvider = nameFromAddressProvider,
                mediaItemExtraProvider = mediaItemExtraProvider
            ),
            fixedDisplayNameFilter = listSource.fixedDisplayNameFilter,
            fixedMimeTypeFilterList = listSource.fixedMimeTypeFilterList,
            fixedRelativePathFilter = listSource.fixedRelativePathFilter,
            excludeNamePredicate = documentFileExcludeNamePredicate,
            includeAddressPredicate = documentFileIncludeAddressPredicate
        )

    /**
     * The finder counterpart of the tree provider above: it takes the same fixed filters and
     * predicates, but is built on DocumentFileMediaItemsFinder, which takes isQueryRecursively and
     * no extra provider.
     */
    private fun getWithFilterDocumentFileMediaItemsProvider(
        listSource: ListSource.DocumentFileFolder,
        dateFromStringProvider: DateFromStringProvider?,
        nameFromAddressProvider: NameFromAddressProvider?
    ) =
        WithFilterMediaItemsFinder(
            mediaItemsFinder = DocumentFileMediaItemsFinder(
                context = context,
                folderUri = listSource.folderUri,
                isQueryRecursively = listSource.isQueryRecursively,
                dateFromStringProvider = dateFromStringProvider,
                nameFromAddressProvider = nameFromAddressProvider
            ),
            fixedDisplayNameFilter = listSource.fixedDisplayNameFilter,
            fixedMimeTypeFilterList = listSource.fixedMimeTypeFilterList,
            fixedRelativePathFilter = listSource.fixedRelativePathFilter,
            excludeNamePredicate = documentFileExcludeNamePredicate,
            includeAddressPredicate = documentFileIncludeAddressPredicate
        )

    /**
     * Returns a plain DocumentFileMediaFilterProvider when none of the three fixed filters is set;
     * otherwise it passes in the parallel pair and type lists. A non-null but empty
     * fixedMimeTypeFilterList still takes the else branch, and if the other two filters are null,
     * both lists come out empty.
     */
    private fun getDocumentFileMediaFilterProvider(listSource: ListSource.DocumentFileFolder) =
        if (listSource.fixedMimeTypeFilterList == null && listSource.fixedDisplayNameFilter == null &&
            listSource.fixedRelativePathFilter == null
        ) {
            DocumentFileMediaFilterProvider()
        } else {
            val (pairList, filterTypeList) = getDocumentFileFixedFilterPairsAndFilterType(listSource)
            DocumentFileMediaFilterProvider(fixedFilterPairs = pairList, fixedFilterTypes = filterTypeList)
        }

    /**
     * Builds two parallel lists. Each appended pair gets exactly one FilterType.CONTAINS, so index
     * i of the type list describes pair i. The order is relative path, then display name, then
     * each mime type in list order. FilterPairs here is the imported document-file variant, and
     * every pair is tagged StreamType.AUDIO. Example: relative path "Music" with mimes
     * ["audio/mpeg","audio/ogg"] gives RelativePath("%Music%"), MimeType("%audio/mpeg%"),
     * MimeType("%audio/ogg%") and types [CONTAINS, CONTAINS, CONTAINS].
     */
    private fun getDocumentFileFixedFilterPairsAndFilterType(listSource: ListSource.DocumentFileFolder): Pair<List<FilterPair>, List<FilterType>> {
        // The lists are immutable and rebuilt with + on each append; var lets the forEach lambda
        // below reassign them.
        var pairList: List<FilterPair> = listOf()
        var filterTypeList: List<FilterType> = listOf()
        if (listSource.fixedRelativePathFilter != null) {
            pairList = pairList + FilterPairs.RelativePathFilterPair(
                getRightFilterWordAccordingToFilterType(
                    listSource.fixedRelativePathFilter,
                    FilterType.CONTAINS
                ),
                StreamType.AUDIO
            )
            filterTypeList = filterTypeList + FilterType.CONTAINS
        }
        if (listSource.fixedDisplayNameFilter != null) {
            pairList = pairList + FilterPairs.NameFilterPair(
                getRightFilterWordAccordingToFilterType(
                    listSource.fixedDisplayNameFilter,
                    FilterType.CONTAINS
                ),
                StreamType.AUDIO
            )
            filterTypeList = filterTypeList + FilterType.CONTAINS
        }
        if (listSource.fixedMimeTypeFilterList != null) {
            // The mime filter is a list, unlike the single relative-path and display-name strings,
            // so it yields one pair per entry; an empty list yields none.
            listSource.fixedMimeTypeFilterList.forEach { filterInList ->
                pairList = pairList + FilterPairs.MimeTypeFilterPair(
                    getRightFilterWordAccordingToFilterType(filterInList, FilterType.CONTAINS),
                    StreamType.AUDIO
                )
                filterTypeList = filterTypeList + FilterType.CONTAINS
            }
        }

        return Pair(pairList, filterTypeList)
    }


    /**
     * Builds the components for the MediaStore. withManualFilter decides whether the raw provider
     * gets a mime-type filter layer: only a lambda that returns true adds it. The source's fixed
     * filters never reach the items provider here; they go only to the filter provider.
     */
    private fun getMediaStoreListManagerComponents(
        listSource: ListSource.MediaStore,
        dateFromStringProvider: DateFromStringProvider? = null,
        nameFromAddressProvider: NameFromAddressProvider? = null,
        withManualFilter: ((listSource: ListSource) -> Boolean)? = null
    ): ListManagerComponents {
        // Built from the full streamTypeList. The streamType field below is AUDIO for every
        // non-empty source, whatever this list contains.
        val nonFilteredAsyncMediaItemsProvider = MultipleMediaTypeMediaStoreItemsProvider(
            context = context,
            streamTypeList = listSource.streamTypeList,
            dateFromStringProvider = dateFromStringProvider,
            nameFromAddressProvider = nameFromAddressProvider
        )
        // withManualFilter?.invoke yields Boolean?, so comparing it with == true treats a missing
        // lambda the same as false.
        return ListManagerComponents(
            mediaItemsProvider = if (withManualFilter?.invoke(listSource) == true) {
                addFilterToMediaStoreAsyncMediaItemProvider(
                    nonFilteredAsyncMediaItemsProvider,
                    listSource
                )
            } else {
                nonFilteredAsyncMediaItemsProvider
            },
            mediaFilterProvider = getMediaStoreMediaFilterProvider(listSource),
            streamType = StreamType.AUDIO,
            maxNumberOfMediaItemListenerCallback = MAX_NUMBER_OF_ITEM_PER_CALLBACK,
            mediaItemDeleter = provideMediaItemDeleter?.invoke(listSource)
                ?: MediaStoreMediaItemDeleter(context),
            mediaItemSharer = provideMediaItemSharer?.invoke(listSource)
                ?: WithIntentStarterMediaItemSharer(
                    context = context,
                    addressType = AddressType.MEDIA_STORE_URI
                ),
            mediaItemRenamer = provideMediaItemRenamer?.invoke(listSource)
                ?: MediaStoreMediaItemRenamer(context)
        )
    }

    /**
     * Only the MediaStore filter provider sets orFixedFilter. The document-file
     * provider keeps its default.
     */
    private fun getMediaStoreMediaFilterProvider(listSource: ListSource.MediaStore) =
        if (listSource.fixedMimeTypeFilterList == null && listSource.fixedDisplayNameFilter == null &&
            listSource.fixedRelativePathFilter == null
        ) {
            MediaStoreMediaFilterProvider()
        } else {
            val (pairList, filterTypeList) = getMediaStoreFixedFilterPairsAndFilterType(listSource)
            MediaStoreMediaFilterProvider(
                fixedFilterPairs = pairList,
                fixedFilterTypes = filterTypeList,
                orFixedFilter = true
            )
        }

    /**
     * Uses the same parallel-list scheme as the document-file version, but with the MediaStore
     * FilterPairs. They are named in full because the imported FilterPairs is the document-file
     * one. fixedRelativePathFilter is a List here, so each path becomes its own pair. Example:
     * paths ["Music","Podcasts"] with name "rec" give RelativePath("%Music%"),
     * RelativePath("%Podcasts%"), Name("%rec%") and three CONTAINS types.
     */
    private fun getMediaStoreFixedFilterPairsAndFilterType(listSource: ListSource.MediaStore): Pair<List<FilterPair>, List<FilterType>> {
        var pairList: List<FilterPair> = listOf()
        var filterTypeList: List<FilterType> = listOf()
        if (listSource.fixedRelativePathFilter != null) {
            listSource.fixedRelativePathFilter.forEach { filterInList ->
                pairList = pairList + com.obdatec.dataaccess.android.model.mediastore.FilterPairs.RelativePathFilterPair(
                    getRightFilterWordAccordingToFilterType(filterInList, FilterType.CONTAINS),
                    StreamType.AUDIO
                )
                filterTypeList = filterTypeList + FilterType.CONTAINS
            }
        }
        if (listSource.fixedDisplayNameFilter != null) {
            pairList = pairList + com.obdatec.dataaccess.android.model.mediastore.FilterPairs.NameFilterPair(
                getRightFilterWordAccordingToFilterType(
                    listSource.fixedDisplayNameFilter,
                    FilterType.CONTAINS
                ),
                StreamType.AUDIO
            )
            filterTypeList = filterTypeList + FilterType.CONTAINS
        }
        if (listSource.fixedMimeTypeFilterList != null) {
            listSource.fixedMimeTypeFilterList.forEach { filterInList ->
                pairList = pairList + com.obdatec.dataaccess.android.model.mediastore.FilterPairs.MimeTypeFilterPair(
                    getRightFilterWordAccordingToFilterType(filterInList, FilterType.CONTAINS),
                    StreamType.AUDIO
                )
                filterTypeList = filterTypeList + FilterType.CONTAINS
            }
        }

        return Pair(pairList, filterTypeList)
    }

    // CONTAINS filters are wrapped in SQL LIKE wildcards.
    private fun getRightFilterWordAccordingToFilterType(filterWord: String, filterType: FilterType) =
        if (filterType == FilterType.CONTAINS) "%$filterWord%" else filterWord

    /**
     * withManualFilter is accepted but the file listing is filtered by mime type anyway. The
     * filter provider carries no fixed pairs, and the default sharer hands the file paths on
     * through the app's FileProvider.
     */
    private fun getFileDirectoryListManagerComponents(
        listSource: ListSource.FileDirectory,
        dateFromStringProvider: DateFromStringProvider?,
        nameFromAddressProvider: NameFromAddressProvider?,
        withManualFilter: ((listSource: ListSource) -> Boolean)? = null
    ) =
        ListManagerComponents(
            mediaItemsProvider =
                getFileAsyncMediaItemProvider(listSource, dateFromStringProvider, nameFromAddressProvider),
            mediaFilterProvider = MediaStoreMediaFilterProvider(),
            streamType = StreamType.AUDIO,
            maxNumberOfMediaItemListenerCallback = MAX_NUMBER_OF_ITEM_PER_CALLBACK,
            mediaItemDeleter = provideMediaItemDeleter?.invoke(listSource) ?: FileMediaItemDeleter(),
            mediaItemSharer = provideMediaItemSharer?.invoke(listSource) ?: WithIntentStarterMediaItemSharer(
                context = context,
                addressType = AddressType.FILE_PATH,
                withFileProviderForFilePath = true,
                authorityForFileProvider = context.getString(R.string.file_provider_authority)
            ),
            mediaItemRenamer = provideMediaItemRenamer?.invoke(listSource) ?: FileMediaItemRenamer()
        )

    /**
     * FileMediaItemsProvider takes positional arguments in this order: directory path, recursion
     * flag, a fixed false, excluded paths, then the date and name providers. The wrapper adds only
     * a mime-type list built from streamTypeList.
     */
    private fun getFileAsyncMediaItemProvider(
        listSource: ListSource.FileDirectory,
        dateFromStringProvider: DateFromStringProvider?,
        nameFromAddressProvider: NameFromAddressProvider?
    ) =
        WithFilterAsyncMediaItemsProvider(
            FileMediaItemsProvider(
                listSource.directoryFilePath,
                listSource.getRecursively,
                false,
                listSource.excludedPaths,
                dateFromStringProvider,
                nameFromAddressProvider
            ),
            fixedMimeTypeFilterList = getMimeTypeStringList(listSource.streamTypeList),
        )

    /**
     * Called only when withManualFilter returns true for a MediaStore source. It puts a mime-type
     * filter built from streamTypeList around the given provider, with no name or path filters.
     */
    private fun addFilterToMediaStoreAsyncMediaItemProvider(
        asyncMediaItemsProvider: AsyncMediaItemsProvider,
        listSource: ListSource.MediaStore
    ) =
        WithFilterAsyncMediaItemsProvider(
            mediaItemsProvider = asyncMediaItemsProvider,
            fixedMimeTypeFilterList = getMimeTypeStringList(listSource.streamTypeList)
        )
}
