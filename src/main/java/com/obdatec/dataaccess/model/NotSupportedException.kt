/*
 * Declared by OutputStreamProvider accessors; the no-argument constructor supplies a default
 * message.
 */
package com.obdatec.dataaccess.model

class NotSupportedException(message: String) : Exception(message) {
    constructor() : this("This method is not supported")
}
