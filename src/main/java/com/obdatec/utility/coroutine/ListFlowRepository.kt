/*
 * Turns each suspend mutation call into a ListEvent and hands it to the current listener, which
 * sends it into a callback flow whose events are folded by updateFinalListFromEventsClass into a
 * list starting from empty. While no collection is active, events go to DummyOnEventSentListener
 * instead of the flow.
 */
package com.obdatec.utility.coroutine

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class ListFlowRepository<T>(
    private val replaceCondition: (a: T, b: T) -> Boolean,
) : FlowRepository<List<T>, T> {

    /**
     * Starts as the dummy so mutation calls made before any collection still have a target.
     */
    private var onEventSentListener: OnEventSentListener<T> = DummyOnEventSentListener()

    // Events are forwarded into the flow only while it is being collected.
    override val flow: Flow<List<T>> = callbackFlow<ListEvent<T>> {
        val listener = object : OnEventSentListener<T> {
            override suspend fun onEventSent(event: ListEvent<T>) {
                // send suspends while the channel cannot accept the event, so the mutating caller
                // waits on the collector.
                send(event)
            }
        }
        // Only one listener is held: a second collector replaces the first one's; a closing
        // collection resets it only if it is still its own.
        onEventSentListener = listener

        awaitClose {
            if (onEventSentListener === listener) onEventSentListener = DummyOnEventSentListener()
        }
    }.updateFinalListFromEventsClass(emptyList())

    private suspend fun sendEvent(event: ListEvent<T>) {
        onEventSentListener.onEventSent(event)
    }

    override suspend fun addElement(element: T) {
        sendEvent(ListEvent.AddElement(element))
    }

    override suspend fun addElements(listOfElements: List<T>) {
        sendEvent(ListEvent.AddList(listOfElements))
    }

    override suspend fun removeElement(element: T) {
        sendEvent(ListEvent.RemoveElement(element))
    }

    override suspend fun removeElements(listOfElements: List<T>) {
        sendEvent(ListEvent.RemoveList(listOfElements))
    }

    override suspend fun replaceElement(newElement: T, oldElement: T) {
        // Each replace event carries the constructor's replaceCondition.
        sendEvent(ListEvent.ReplaceElement(newElement, oldElement, replaceCondition))
    }

    override suspend fun reset() {
        sendEvent(ListEvent.RemoveAll())
    }

    interface OnEventSentListener<T> {
        suspend fun onEventSent(event: ListEvent<T>)
    }

}
