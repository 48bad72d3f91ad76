package com.cymeza.customlibrary.media;

import com.obdatec.utility.buffers.BufferWriter;

/**
 * Interface that must be implemented by listeners for writing process updates.
 */
public interface WritingProcessListener {

    /**
     * Method to be called by notifier element to pass other information than
     * just the updated progress of the total bytes written.
     * @param notifier Reference to the notifier, the object that invoked this method
     * @param writeProgress Progress of the total bytes written
     */
    void update(BufferWriter notifier, int writeProgress);
}
