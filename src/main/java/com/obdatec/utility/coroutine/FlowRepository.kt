/*
 * Contract for a repository that takes element edits as suspend calls and exposes a value of type
 * K, derived from those edits, as a flow.
 */
package com.obdatec.utility.coroutine

import kotlinx.coroutines.flow.Flow

interface FlowRepository<K,T> {
    suspend fun addElement(element: T)
    suspend fun addElements(listOfElements: List<T>)
    suspend fun removeElement(element: T)
    suspend fun removeElements(listOfElements: List<T>)
    suspend fun replaceElement(newElement: T, oldElement: T)
    suspend fun reset()

    val flow: Flow<K>
}
