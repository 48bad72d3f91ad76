/*
 * A shared function value that ignores its integer argument and always returns null.
 */
package com.cymeza.opusplayer3.composeutility.ui

object NullIntProvider: (Int) -> Nothing? {

    override fun invoke(p1: Int): Nothing? {
        // Do nothing
        return null
    }
}
