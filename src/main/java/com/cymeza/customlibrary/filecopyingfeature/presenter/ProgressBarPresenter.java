/*
 * The contract a progress display reads from: the bar's bounds and current value, the title and
 * body text, and the observer to notify.
 */
package com.cymeza.customlibrary.filecopyingfeature.presenter;

public interface ProgressBarPresenter {
    int getMaxProgress();
    int getCurrentProgress();
    String getText();
    String getTitle();
    void setObserver(ProgressObserver observer);
}
