package com.cymeza.customlibrary.filecopyingfeature;

/**
 * Callback used by FileCopyingServiceStarter when connecting to the service or writing the job's
 * data fails.
 */
public interface OnStartingServiceErrorListener {

    void onStartingServiceError();
}
