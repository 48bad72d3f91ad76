/*
 * Checked exception thrown when a child is added to a non-directory.
 */
package com.cymeza.sqlitedatabase.virtualfile;

public class NotValidMethodException extends Exception {
    public NotValidMethodException(String message) {
        super(message);
    }
    public NotValidMethodException() {
    }
}
