/*
 * Checked exception with a fixed message, declared by the player's seek, stop and output commands.
 */
package com.obdatec.audioplayer.model;

public class EndOfFileReachedException extends Exception {
    public EndOfFileReachedException() {
        super("End of files reached.");
    }
}
