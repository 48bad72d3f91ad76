/*
 * Predicate that asks the components provider whether a list source uses the database and returns
 * that answer unchanged for each call.
 */
package com.cymeza.opusplayer3.medialist

import com.cymeza.opusplayer3.filelist.OpusPlayerListManagerBuilderComponentsProvider
import com.obdatec.fileslist.android.ListSource

internal class DatabaseUsageCheck(
    private val provider: OpusPlayerListManagerBuilderComponentsProvider
) : (ListSource) -> Boolean {
    override fun invoke(listSource: ListSource): Boolean =
        provider.isDatabaseUsed(listSource)
}
