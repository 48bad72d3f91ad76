/*
 * Callback that receives the changed presenter and pulls whatever values it needs from it.
 */
package com.cymeza.customlibrary.filecopyingfeature.presenter;

public interface ProgressObserver {
    void update(ProgressBarPresenter presenter);
}
