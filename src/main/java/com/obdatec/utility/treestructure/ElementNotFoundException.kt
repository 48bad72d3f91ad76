/*
 * Exception whose message names the tree path that was not found.
 */
package com.obdatec.utility.treestructure

class ElementNotFoundException(path: String) : Exception("Element with path $path doesn't exists")
