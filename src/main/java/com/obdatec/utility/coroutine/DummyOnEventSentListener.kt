/*
 * No-op listener that ignores every list event it receives.
 */
package com.obdatec.utility.coroutine

class DummyOnEventSentListener<T>(): ListFlowRepository.OnEventSentListener<T> { override suspend fun
        onEventSent(event: ListEvent<T>){} }
