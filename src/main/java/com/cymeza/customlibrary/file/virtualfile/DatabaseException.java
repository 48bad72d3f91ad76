/*
 * Checked exception for database access errors, carrying a default or caller-given message.
 */
package com.cymeza.customlibrary.file.virtualfile;

    public class DatabaseException extends Exception {

        public DatabaseException() {
            super("An error occurred while accessing the database.");
        }

        public DatabaseException(String message) {
            super(message);
        }
    }
