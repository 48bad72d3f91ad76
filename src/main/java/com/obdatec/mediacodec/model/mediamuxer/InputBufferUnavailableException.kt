package com.obdatec.mediacodec.model.mediamuxer

/** This exception is thrown when the MediaCodec doesn't provide an input buffer. */
class InputBufferUnavailableException : Exception("Unavailable input buffer from MediaCodec")
