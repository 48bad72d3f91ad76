package com.obdatec.utility;

/**
 * Generic Iterator interface
 */
public interface Iterator {
    /**
     * Reset the iterator
     */
    void first();

    /**
     * Go to the next element
     */
    void next();

    /**
     * Gives the current element
     * @return The current element
     */
    Object currentItem();

    /**
     * Tells if the last element
     * has just been reached
     * @return true if last iteration,
     * false otherwise 
     */
    boolean isDone();
}
