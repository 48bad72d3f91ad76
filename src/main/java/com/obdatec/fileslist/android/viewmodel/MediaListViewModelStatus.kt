package com.obdatec.fileslist.android.viewmodel

import com.obdatec.fileslist.android.adapter.ListManagerStatus

/**
 * Combines two statuses into one: the result is [ListManagerStatus.SEARCHING] if any of the two statuses is
 * [ListManagerStatus.SEARCHING], [ListManagerStatus.READY] otherwise.
 */
internal fun combineStatus(status1: ListManagerStatus, status2: ListManagerStatus): ListManagerStatus {
    // SEARCHING takes priority: (READY, SEARCHING) gives SEARCHING. Every other combination gives
    // READY.
    return if (status1 == ListManagerStatus.SEARCHING || status2 == ListManagerStatus.SEARCHING)
        ListManagerStatus.SEARCHING
    else
        ListManagerStatus.READY
}
