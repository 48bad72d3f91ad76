package com.cymeza.opusplayer3.filelist

import com.obdatec.dataaccess.model.database.MediaItem
import com.obdatec.fileslist.model.MediaItemEnricher
import com.obdatec.fileslist.model.MediaItemEnrichment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest

/**
 * Delegates [enrichments] and [enrichOnAppear] to the current enricher when one is set.
 * When [_delegate] is null, [enrichOnAppear] passes items through unchanged.
 */
class SwitchableMediaItemEnricher : MediaItemEnricher {

    private val _delegate = MutableStateFlow<MediaItemEnricher?>(null)
    
    // Delegation: Always follows the current delegate's enrichments.
    override val enrichments: Flow<MediaItemEnrichment> = _delegate.flatMapLatest { 
        // flatMapLatest cancels collection of the previous delegate's flow when a new one is set,
        // and a null delegate emits nothing.
        it?.enrichments ?: emptyFlow() 
    }

    var delegate: MediaItemEnricher?
        get() = _delegate.value
        set(newDelegate) { 
            println("DMESSAGE: SwitchableMediaItemEnricher setDelegate to $newDelegate")
            // Setting the same delegate again emits nothing, since StateFlow ignores equal values.
            _delegate.value = newDelegate 
        }

    override suspend fun enrichOnAppear(items: List<MediaItem>): List<MediaItem> {
        println("DMESSAGE: SwitchableMediaItemEnricher enrichOnAppear with delegate=$_delegate and items=$items")
        return _delegate.value?.enrichOnAppear(items) ?: items
    }
}
