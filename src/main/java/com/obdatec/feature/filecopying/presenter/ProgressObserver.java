package com.obdatec.feature.filecopying.presenter;

/**
 * Called once for each progress notification the presenter receives.
 */
public interface ProgressObserver {

    /**
     * Update the progress bar presented.
     */
    public void update(ProgressBarPresenter progressBarPresenter);

}
