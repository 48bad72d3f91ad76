/*
 * Contract for making a name provider from an argument, possibly null.
 */
package com.cymeza.opusplayer3.dataaccess

import com.obdatec.dataaccess.model.NameFromAddressProvider

interface NameProviderBuilder<in T> {
    fun getNameProvider(arg: T): NameFromAddressProvider?
}
