/*
 * Supplies the labels the presenter appends: singular and plural copied-file labels, and the unit
 * label after the KB counts.
 */
package com.cymeza.customlibrary.filecopyingfeature.presenter;

public interface StringProvider {
    String getFileCopied();
    String getFilesCopied();
    String getCopiedkBString();
}
