package com.cymeza.customlibrary.filecopyingfeature.model;

/**
 * A basic class that extend a runnable and extends this interface is able to provide
 * synchronization with the start, stop, pause and resume methods of the class.
 */
public interface ProcessController
{
        void start();
        /**
         * In CopyingProcess, pause and resume only toggle the run flag and keep the thread.
         */
        void pause();
        void resume();
        void stop();
}
