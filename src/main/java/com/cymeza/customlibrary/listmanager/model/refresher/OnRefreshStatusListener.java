/*
 * Pair of callbacks marking the start and the end of a list refresh.
 */
package com.cymeza.customlibrary.listmanager.model.refresher;

public interface OnRefreshStatusListener {
    void onRefreshStarted();
    void onRefreshFinished();
}
