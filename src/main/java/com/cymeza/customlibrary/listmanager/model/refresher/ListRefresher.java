/*
 * Contract for refreshing a list and reporting progress through an OnRefreshStatusListener.
 */
package com.cymeza.customlibrary.listmanager.model.refresher;

public interface ListRefresher {
    void refreshList();
    void setRefreshStatusListener(OnRefreshStatusListener refreshStatusListener);
}
