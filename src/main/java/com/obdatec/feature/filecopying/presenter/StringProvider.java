/*
 * Supplies the singular, plural and kB labels the presenter inserts.
 */
package com.obdatec.feature.filecopying.presenter;

public interface StringProvider {

    String getFileCopied();

    String getFilesCopied();

    String getCopiedkBString();
}
