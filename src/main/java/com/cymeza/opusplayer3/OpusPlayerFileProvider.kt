/*
 * Declares the app's own FileProvider subclass without changing its behavior.
 */
package com.cymeza.opusplayer3

import androidx.core.content.FileProvider

class OpusPlayerFileProvider: FileProvider()
