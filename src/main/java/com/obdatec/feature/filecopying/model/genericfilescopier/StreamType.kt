/*
 * Media kind of a byte source, used to choose its output stream.
 */
package com.obdatec.feature.filecopying.model.genericfilescopier

enum class StreamType {
    IMAGE, AUDIO, VIDEO, UNDEFINED
}
