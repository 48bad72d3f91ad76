/*
 * Derives an optional name from an address and chooses between it and a given name.
 */
package com.obdatec.dataaccess.model

interface NameFromAddressProvider {
    fun getName(address: String): String?
    fun chooseName(name: String?, nameFromAddress: String?): String?
}
