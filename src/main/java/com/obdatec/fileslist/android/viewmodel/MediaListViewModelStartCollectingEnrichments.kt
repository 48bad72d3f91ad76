package com.obdatec.fileslist.android.viewmodel

import com.obdatec.fileslist.model.MediaItemEnricher

/**
 * Collects the enrichments of [enricher] and applies each of them to the matching media item of this viewmodel
 * through [MediaListViewModelEnrichmentCollector].
 */
internal suspend fun MediaListViewModel.collectEnrichments(enricher: MediaItemEnricher) =
    enricher.enrichments.collect(collector = MediaListViewModelEnrichmentCollector(this))
