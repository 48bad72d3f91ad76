/*
 * Folds a stream of ListEvent into running state with scan, which emits the initial value first
 * and then one result per event.
 */
package com.obdatec.utility.coroutine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.scan

fun <T> Flow<ListEvent<T>>.updateFinalListFromEventsClass(initialList: List<T>): Flow<List<T>> {
    return scan(initialList) { list, event ->
        when (event) {
            is ListEvent.AddElement -> list + event.element
            is ListEvent.AddList -> list + event.list
            is ListEvent.RemoveElement<T> -> list - event.element
            is ListEvent.RemoveList<T> -> list.minus(event.list.toSet())
            is ListEvent.RemoveAll -> emptyList<T>()
            is ListEvent.ReplaceElement<T> -> {
                // Swaps every matching element in place, keeping order and size.
                list.map {
                    if(event.isSameIdentity(it, event.oldElement)) event.newElement else it
                }
            }
        }
    }
}

fun <T,K> Flow<ListEvent<T>>.updateFinalObjectFromEventsClass(initialObject: K, update : (currentObject: K, event : ListEvent<T>) -> K): Flow<K> {
    return scan(initialObject) { obj, event ->
        update(obj, event)
    }
}

/**
 * Returns the text between "address=" and the next comma in obj.toString(), or null if either
 * marker is missing; "X(address=12, id=3)" yields "12".
 */
private fun extractAddressFromToString(obj: Any?): String? {
    obj?:return null
    val string = obj.toString()
    val findString = "address="
    val left = string.indexOf(findString)
    if(left==-1) return null
    val right = string.indexOf(',',left + findString.length)
    if(right==-1) return null
    return string.substring(left + findString.length , right)
}
