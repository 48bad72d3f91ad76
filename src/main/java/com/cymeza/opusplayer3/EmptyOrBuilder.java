/*
 * Read-only view shared by the field-less Empty message and its Builder.
 */
package com.cymeza.opusplayer3;

import com.google.protobuf.MessageLiteOrBuilder;

public interface EmptyOrBuilder extends
        MessageLiteOrBuilder {
}
