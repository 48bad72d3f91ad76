/*
 * Declares a cursor-style iteration with first, next, isDone and untyped currentItem.
 */
package com.cymeza.customlibrary;

public interface Iterator{
	Object currentItem();
	void first();
	void next();
	boolean isDone();
}
