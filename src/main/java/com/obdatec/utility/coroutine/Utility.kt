package com.obdatec.utility.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn

object Utility {

    /**
     * Runs the upstream on the IO dispatcher and shares it as a StateFlow in scope while someone
     * collects it (and 5 s after), starting from initialValue.
     */
    fun <T> Flow<T>.flowOnAndStateInt(initialValue: T, scope: CoroutineScope): StateFlow<T> =
        flowOn(Dispatchers.IO).stateIn(scope, SharingStarted.WhileSubscribed(5000), initialValue)

    /**
     * combine for six flows of different types: emits transform of the latest values whenever
     * any of them emits, once each has emitted.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T1, T2, T3, T4, T5, T6, R> combine(
        flow1: Flow<T1>, flow2: Flow<T2>, flow3: Flow<T3>,
        flow4: Flow<T4>, flow5: Flow<T5>, flow6: Flow<T6>,
        transform: suspend (T1, T2, T3, T4, T5, T6) -> R
    ): Flow<R> = kotlinx.coroutines.flow.combine(flow1, flow2, flow3, flow4, flow5, flow6) { values ->
        transform(values[0] as T1, values[1] as T2, values[2] as T3, values[3] as T4, values[4] as T5, values[5] as T6)
    }
}
