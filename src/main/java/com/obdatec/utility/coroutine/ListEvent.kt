/*
 * Closed set of list edits that the repositories send and the scan folds consume, so a when over
 * it needs no else branch.
 */
package com.obdatec.utility.coroutine

sealed class ListEvent<T> {
    class RemoveAll<T> : ListEvent<T>()
    data class AddElement<T>(val element: T) : ListEvent<T>()
    data class AddList<T>(val list: List<T>) : ListEvent<T>()
    /**
     * Data-class equality for this event also compares the isSameIdentity function object.
     */
    data class ReplaceElement<T>(val newElement : T, val oldElement : T, val isSameIdentity : (obj1:T, obj2:T) -> Boolean) : ListEvent<T>()
    data class RemoveElement<T>(val element: T) : ListEvent<T>()
    data class RemoveList<T>(val list: List<T>) : ListEvent<T>()
}
