/*
 * Turns mutation calls into ListEvent values and folds them, starting from initialObject, into a K
 * that collectors receive through flow. Each collection of flow installs its own listener, which
 * forwards events into that collection's channel. Mutation calls reach only the most recently
 * installed listener. Before any collection starts, events go to a no-op listener and are lost.
 * Each new collection restarts the fold from initialObject and applies update once per event.
 */
package com.obdatec.utility.coroutine

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class GenericFlowRepository<T, K>(
    private val update: (K, ListEvent<T>) -> K,
    private val initialObject: K,
    private val replaceCondition: (T, T) -> Boolean
) : FlowRepository<K, T> {

    class DummyOnEventSentListener<T>() : OnEventSentListener<T> {
        override suspend fun onEventSent(event: ListEvent<T>) {}
    }
    interface OnEventSentListener<T> {
        suspend fun onEventSent(event: ListEvent<T>)
    }

    /**
     * Shared by all collections of flow. Each new collection replaces it, and a closing collection
     * resets it to the no-op only if it still holds its own listener.
     */
    private var onEventSentListener: OnEventSentListener<T> = DummyOnEventSentListener()

    override val flow: Flow<K> = callbackFlow<ListEvent<T>>
    {
        // Creo un oggetto anonimo e lo salvo in una variabile
        val listener = object : OnEventSentListener<T> {
            override suspend fun onEventSent(event: ListEvent<T>) {
                send(event)
            }
        }
        onEventSentListener = listener

        // Alla chiusura del flusso ripristino il listener fittizio, se è ancora quello attivo
        awaitClose { if (onEventSentListener === listener) onEventSentListener = DummyOnEventSentListener() } }.updateFinalObjectFromEventsClass(initialObject, update)

    private suspend fun sendEvent(event: ListEvent<T>) {
       onEventSentListener.onEventSent(event)
    }

    override suspend fun addElement(element: T) {sendEvent(ListEvent.AddElement(element))  }

    override suspend fun addElements(listOfElements: List<T>) {
        sendEvent(ListEvent.AddList(listOfElements)) }

    override suspend fun removeElement(element: T) {
        sendEvent(ListEvent.RemoveElement(element)) }

    override suspend fun removeElements(listOfElements: List<T>) {
        sendEvent(ListEvent.RemoveList(listOfElements)) }

    override suspend fun replaceElement(newElement: T, oldElement: T) {
        // replaceCondition travels inside the event so that update can decide which current
        // elements count as oldElement.
        sendEvent(ListEvent.ReplaceElement(newElement, oldElement, replaceCondition)) }

    override suspend fun reset() {sendEvent(ListEvent.RemoveAll()) }
}
