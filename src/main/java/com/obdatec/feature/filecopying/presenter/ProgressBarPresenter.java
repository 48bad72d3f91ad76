/*
 * The values a progress bar view reads, plus the hook for its observer.
 */
package com.obdatec.feature.filecopying.presenter;

public interface ProgressBarPresenter {

    String getTitle();

    int getMaxProgress();

    int getCurrentProgress();

    String getText();

    void setObserver(ProgressObserver observer);
}
