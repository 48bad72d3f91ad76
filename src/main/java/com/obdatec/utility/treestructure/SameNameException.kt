/*
 * Exception reporting that a child name already exists under a path.
 */
package com.obdatec.utility.treestructure

class SameNameException(childName: String, path: String) :
    Exception("An element with name $childName already exist in $path")
