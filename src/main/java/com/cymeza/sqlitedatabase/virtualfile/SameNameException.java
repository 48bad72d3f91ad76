/*
 * Unchecked exception for adding a name a directory already holds.
 */
package com.cymeza.sqlitedatabase.virtualfile;

public class SameNameException extends IllegalArgumentException {
    public SameNameException(String s) {
        super(s);
    }
    public SameNameException() {
    }
}
