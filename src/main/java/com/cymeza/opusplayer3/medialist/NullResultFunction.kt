/*
 * Zero-argument function that always returns null; its Nothing? type fits any nullable result
 * type.
 */
package com.cymeza.opusplayer3.medialist

internal object NullResultFunction : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
