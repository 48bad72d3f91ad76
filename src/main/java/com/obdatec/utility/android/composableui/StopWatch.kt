/*
 * Counts elapsed time into a Compose state value on the main dispatcher, scaled by a factor that
 * is read again on each tick. start launches a loop that adds the scaled time since the previous
 * tick. pause clears a shared flag, which ends the loop at its next tick and saves the total.
 * restart cancels the scope and zeroes the time.
 */
package com.obdatec.utility.android.composableui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StopWatch(
    private val updateTimeInMilliseconds: Int,
    startingTimeInMilliseconds: Long = 0,
    private val getTimeDilationFactor: () -> Float = { 1f }
) {

    // Observed by the UI; it stays 0 until the init coroutine copies in the starting time.
    var timeInMilliseconds by mutableStateOf<Long>(0)

    // Written by pause and restart, and read by the running loop.
    @Volatile
    private var isActive = false
    private var referenceTimeStamp: Long = 0
    private var lastStoppedTime = startingTimeInMilliseconds
    private var coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        coroutineScope.launch { timeInMilliseconds = lastStoppedTime }
    }

    fun start() {
        var timeDilationFactor = getTimeDilationFactor()
        var timeStamp = System.currentTimeMillis()
        if (isActive) return
        coroutineScope.launch {
            referenceTimeStamp = System.currentTimeMillis()
            timeInMilliseconds = lastStoppedTime
            isActive = true
            if (!isActive) {
                lastStoppedTime = timeInMilliseconds
                return@launch
            } else timeDilationFactor = getTimeDilationFactor()
            delay(updateTimeInMilliseconds.toLong())
            while (true) {
                timeStamp = System.currentTimeMillis()
                // elapsed real time is scaled by the current dilation factor
                timeInMilliseconds += ((timeStamp - referenceTimeStamp) * timeDilationFactor)
                    .toLong()
                referenceTimeStamp = timeStamp
                if (!isActive) break else timeDilationFactor = getTimeDilationFactor()
                delay(updateTimeInMilliseconds.toLong())
            }
            // Saved only when the loop ends through pause; restart's cancel skips this line.
            lastStoppedTime = timeInMilliseconds
        }
    }

    private fun startWithoutTimeDilation() {
        if (isActive) return
        coroutineScope.launch {
            referenceTimeStamp = System.currentTimeMillis()
            isActive = true
            while (isActive) {
                delay(updateTimeInMilliseconds.toLong())
                // Recomputed from the last stop plus all real time since resuming, so no scaling
                // applies.
                timeInMilliseconds = lastStoppedTime + (System.currentTimeMillis() -
                        referenceTimeStamp)
            }
            lastStoppedTime = timeInMilliseconds
        }
    }

    fun pause() {
        isActive = false
    }

    // A cancelled scope cannot launch again, so a new one is made; the time resets to 0, not to
    // the starting time.
    fun restart() {
        coroutineScope.cancel()
        coroutineScope = CoroutineScope(Dispatchers.Main)
        isActive = false
        timeInMilliseconds = 0
        lastStoppedTime = 0
        referenceTimeStamp = 0
    }
}
