/*
 * Reports progress as elapsed milliseconds against a fixed end time. Callers push the current time
 * through updateCurrentTime, and getProgress and getPercentage read it back.
 */
package com.obdatec.feature.audio2video.android.presenter

import com.obdatec.utility.android.notifications.ProcessProgressManager

class ByTimeProcessProgressManager(
    private val endTimeInMilliseconds: Int
): ProcessProgressManager {

    private var currentTimeInMilliseconds = 0

    fun updateCurrentTime(currentTimeInMilliseconds: Int) {
        this.currentTimeInMilliseconds = currentTimeInMilliseconds
    }

    override fun getMax(): Int {
        return endTimeInMilliseconds
    }

    override fun getProgress(): Int {
        return currentTimeInMilliseconds
    }

    override fun getPercentage(): Int {
        // The Long widening keeps the multiply by 100 from overflowing Int; for example, 4500 of
        // 9000 ms gives 50. An end time of zero or less reports 100 only once the current time
        // exceeds it.
        return if(endTimeInMilliseconds > 0) {
            ((currentTimeInMilliseconds.toLong() * 100) / endTimeInMilliseconds).toInt()
        } else {
            if(currentTimeInMilliseconds > endTimeInMilliseconds) {
                100
            }else {
                0
            }
        }
    }

}
