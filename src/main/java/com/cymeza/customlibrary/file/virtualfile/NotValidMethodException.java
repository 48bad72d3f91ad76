/*
 * Checked exception that only carries an optional message and adds no behaviour.
 */
package com.cymeza.customlibrary.file.virtualfile;

public class NotValidMethodException extends Exception
{
    public NotValidMethodException(String message) {
        super(message);
    }

    public NotValidMethodException() {
        super();
    }
}
