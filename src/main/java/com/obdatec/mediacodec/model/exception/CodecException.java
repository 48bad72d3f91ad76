/*
 * Checked exception that carries only a message; extractor codec configuration declares it.
 */
package com.obdatec.mediacodec.model.exception;

public class CodecException extends Exception
{
    public CodecException(String message)
    {
        super(message);
    }
}
