package com.cymeza.opusplayer3.medialist

import com.obdatec.fileslist.android.viewmodel.NavigationEntry

import kotlinx.coroutines.CoroutineScope

// Coroutine body that cleans up the database for a deleted navigation entry.
internal class ViewModelCleanupDatabaseCall(
    private val screen: MediaListScreen,
    private val navigationEntry: NavigationEntry
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The given scope is ignored; cleanup suspends in the caller's coroutine.
        screen.cleanupDatabaseForDeletedNavigationEntry(navigationEntry)
    }
}
