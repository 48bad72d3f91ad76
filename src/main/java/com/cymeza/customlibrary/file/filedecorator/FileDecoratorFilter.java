/*
 * Predicate that decides which FileDecorator entries a caller keeps.
 */
package com.cymeza.customlibrary.file.filedecorator;

public interface FileDecoratorFilter {
    boolean accept(FileDecorator file);
}
