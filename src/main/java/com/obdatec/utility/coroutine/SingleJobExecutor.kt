package com.obdatec.utility.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SingleJobExecutor(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher
) {

    private var currentJob: Job? = null

    // Cancels the previous job and waits for it to finish before running the new one.
    fun executeJob(job: suspend CoroutineScope.() -> Any) {
        val oldJob = currentJob
        // currentJob is swapped before the coroutine runs, so cancelCurrentJob always targets the
        // newest launch.
        currentJob = scope.launch(dispatcher) {
            oldJob?.cancel()
            // Waiting lets the old job's cleanup finish before job() starts.
            oldJob?.join()
            job()
        }
    }

    fun cancelCurrentJob() {
        currentJob?.cancel()
        currentJob = null
    }
}
