/*
 * Runs file-copy jobs inside a started and bound service that is driven by client messages: 10
 * stores a job config, 1 starts, 3 stops, 2 skips the current file and 11 sets a buffer size.
 * Starting builds a GenericFileCopier from providers that the subclass supplies. It also wires a
 * presenter whose observer is a foreground notification, then posts a self-reposting Runnable to a
 * single HandlerThread. Copy steps, stops and skips are all queued on that thread, so they run one
 * after another. Progress reaches the client as 101 messages, completion as 102 and errors as 103;
 * finishing also leaves the foreground state and stops the service.
 */
package com.obdatec.feature.filecopying.android.service

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import androidx.core.app.NotificationCompat
import com.obdatec.feature.filecopying.android.FileCopyJobConfig
import com.obdatec.feature.filecopying.exception.FileAccessException
import com.obdatec.feature.filecopying.exception.WritingException
import com.obdatec.feature.filecopying.model.CopyStatusProvider
import com.obdatec.feature.filecopying.model.CopyingProgressData
import com.obdatec.feature.filecopying.model.FileSizeProvider
import com.obdatec.feature.filecopying.model.ProgressListener
import com.obdatec.feature.filecopying.model.genericfilescopier.ByteSourceProvider
import com.obdatec.feature.filecopying.model.genericfilescopier.FileDeleter
import com.obdatec.feature.filecopying.model.genericfilescopier.FileWriterFactory
import com.obdatec.feature.filecopying.model.genericfilescopier.GenericFileCopier
import com.obdatec.feature.filecopying.model.genericfilescopier.GenericOutputStreamProvider
import com.obdatec.feature.filecopying.presenter.CopyingFilesWithHTMLTextProgressBarPresenter
import com.obdatec.feature.filecopying.presenter.ProgressBarPresenter
import com.obdatec.feature.filecopying.presenter.ProgressObserver
import com.obdatec.feature.filecopying.presenter.StringProvider
import com.obdatec.feature.filecopying.view.NotificationProgressObserver
import com.obdatec.utility.android.notifications.NotificationAttributes
import com.obdatec.utility.android.services.MessageBasedCommunicationService
import java.util.concurrent.atomic.AtomicBoolean

abstract class FileCopyingService : MessageBasedCommunicationService() {

    // 1) Serialized worker for copy control + client messages
    private val workerThread = HandlerThread("FileCopyingService-Worker").apply { start() }
    /**
     * Copy steps, STOP, SKIP_FILE and the notification stop action are all posted to this looper,
     * so the copier is driven from one thread and a stop or skip only runs between two copy steps.
     */
    private val worker: Handler = Handler(workerThread.looper)

    // 2) State
    private val running = AtomicBoolean(false)

    // 3) Current job + contact to UI/notification
    @Volatile
    private var jobConfig: FileCopyJobConfig? = null

    /**
     * Read by copyLoop on the worker thread and by the progress callbacks; Volatile makes the
     * assignment in startCopying and the clearing in onDestroy visible there.
     */
    @Volatile
    private var copier: GenericFileCopier? = null

    /**
     * Set by startCopying and cleared in onDestroy; progressFanout gives it each update before the
     * update is sent to the client.
     */
    private var presenter: ProgressListener? = null
    private var notifObserver: NotificationProgressObserver? = null

    /**
     * 4) Observer that pulls the copier's current progress data and total
     * and sends them to the client via sendProgressToClient(...).
     */
    private val bridgeObserver: ProgressObserver = object : ProgressObserver {
        override fun update(p: ProgressBarPresenter) {
            // Pull the latest data from the copier
            val c = copier
            if (c != null) {
                sendProgressToClient(c.progressData, c.totalNumberOfBytes)
            }
        }
    }

    /**
     * Registered on the copier in startCopying. Each update goes first to the presenter, which
     * drives the notification, and then to the client along with the copier's total byte count.
     */
    private val progressFanout = ProgressListener { pd ->
        presenter?.onProgress(pd)
        val c = copier
        if (c != null) {
            sendProgressToClient(pd!!, c.totalNumberOfBytes)
        }
    }

    // 5) Optional runtime overrides
    @Volatile
    private var overrideBufferSize: Int? = null

    // ---------------------------------------------------------------------
    // Subclass hooks (provide implementations for your app)
    // ---------------------------------------------------------------------
    protected abstract fun provideByteSourceProvider(config: FileCopyJobConfig): ByteSourceProvider
    protected abstract fun provideOutputStreamProvider(config: FileCopyJobConfig): GenericOutputStreamProvider
    protected abstract fun provideFileDeleter(config: FileCopyJobConfig): FileDeleter
    protected abstract fun provideFileSizeProvider(config: FileCopyJobConfig): FileSizeProvider
    /**
     * Null by default; the value is passed directly to the GenericFileCopier constructor.
     */
    protected open fun provideFileWriterFactory(config: FileCopyJobConfig): FileWriterFactory? = null

    /** Provide a string provider for UI rendering of this job. */
    protected abstract fun provideStringProvider(config: FileCopyJobConfig): StringProvider

    /** Build the app-specific notification attributes for this job. */
    protected abstract fun getNotificationAttributes(config: FileCopyJobConfig?): NotificationAttributes

    /** Optional callback when START comes while already running. */
    protected open fun onCopyAlreadyRunning() {}

    // ---------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------
    override fun onDestroy() {
        super.onDestroy()
        // Clearing running before the queue is emptied means a copyLoop run that is already
        // executing will not repost itself.
        running.set(false)
        // Drops queued copy steps and any pending stop or skip, so nothing touches the copier
        // after it is detached below.
        worker.removeCallbacksAndMessages(null)
        copier?.removeProgressListener(progressFanout)
        copier = null

        notifObserver?.cancel()
        notifObserver = null

        // Stop worker
        presenter = null
        // Ends the worker looper once the current message, if any, returns; no further posts are
        // handled after this.
        workerThread.quitSafely()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        println("DMESSAGE: FileCopyingService onStartCommand")

        // Handle explicit stop intent from notification action
        if (intent?.action == ACTION_COMMAND_STOP) {
            println("DMESSAGE: FileCopyingService received STOP action")
            // Handled on the worker like a client STOP. Without a job config, partial output is
            // deleted (default true), and finishWithCompleted runs even if stop throws.
            worker.post {
                println("DMESSAGE: FileCopyingService stopping copier due to STOP action")
                try {
                    copier?.stop(jobConfig?.deletePartialOnStop ?: true)
                } finally {
                    finishWithCompleted()
                    // finishWithCompleted() already calls stopSelf()
                }
            }
            // Returning here skips super.onStartCommand, so the stop intent never reaches the base
            // service.
            return START_NOT_STICKY
        }

        return super.onStartCommand(intent, flags, startId)
    }

    // ---------------------------------------------------------------------
    // Client -> Service messages
    // ---------------------------------------------------------------------
    override fun handleMessageFromClient(msg: Message) {
        when (msg.what) {
            // JOB_CONFIG
            10 -> {
                // Expect bundle: { "file_copy_job": FileCopyJobConfig }
                val job: FileCopyJobConfig? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and later the typed getParcelable is used; on older versions the
                    // cast yields null for a value of another type.
                    msg.data.getParcelable("file_copy_job", FileCopyJobConfig::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    (msg.data.getParcelable("file_copy_job") as? FileCopyJobConfig)
                }
                // A missing or mistyped config is ignored and any earlier jobConfig is kept.
                if (job != null) {
                    jobConfig = job
                }
            }

            // START
            1 -> {
                // Runs on the thread that delivers the client message, not on the worker; only the
                // copy loop it posts runs on the worker.
                startCopying()
            }

            // STOP
            3 -> {
                // Optional: allow client to specify 'delete_current'
                val delete = msg.data?.getBoolean("delete_current", false) ?: false
                // Queued behind any pending copy step. The client's delete flag defaults to false,
                // unlike the notification action's default of true, and the service finishes even
                // if stop throws.
                worker.post {
                    try {
                        copier?.stop(delete)
                    } finally {
                        finishWithCompleted()
                    }
                }
            }

            // SKIP_FILE
            2 -> {
                val delete = msg.data?.getBoolean("delete_current", false) ?: false
                // Posted, so it takes effect between copy steps; unlike STOP, the job keeps
                // running afterwards.
                worker.post { copier?.skipFile(delete) }
            }

            // BUFFER_SIZE
            11 -> {
                // Int.MIN_VALUE stands for an absent key, so a message without "buffer_size"
                // resets the override to null.
                val size = msg.data.getInt("buffer_size", Int.MIN_VALUE)
                overrideBufferSize = if (size != Int.MIN_VALUE) size else null
            }
        }
    }

    // ---------------------------------------------------------------------
    // Core control
    // ---------------------------------------------------------------------

    private val copyLoop: Runnable = object : Runnable {
        // Each run does one copy step and then reposts itself, so STOP and SKIP messages posted in
        // the meantime are handled between steps.
        override fun run() {
            // If a stop, finish or destroy happened after this run was posted, the run does
            // nothing and the loop ends.
            if (!running.get()) return
            val keepGoing = safeCopyStepOrSkipOnError()
            if (keepGoing && running.get()) {
                worker.post(this)
            }
        }
    }

    private fun startCopying() {
        // A second START while a job runs only calls the hook; the current copier is neither
        // replaced nor restarted.
        if (running.get()) {
            onCopyAlreadyRunning()
            return
        }
        // Without an earlier JOB_CONFIG, error 103 is sent and nothing starts.
        val cfg = jobConfig ?: run {
            reportError("No job config provided")
            return
        }

        // 1) Build copier with providers from subclass
        copier = GenericFileCopier(
            provideByteSourceProvider(cfg),
            provideOutputStreamProvider(cfg),
            provideFileDeleter(cfg),
            provideFileWriterFactory(cfg),
            provideFileSizeProvider(cfg)
        )

        // 2) Wire presenter + notification observer. Presenter reads via copier snapshots
        val copierCopy = copier!!
        val stringProvider = provideStringProvider(cfg) // <-- app-specific
        // Reads from the captured copier instance, so the presenter keeps reporting on this job
        // even if the field is later cleared.
        val copyStatusProvider = object : CopyStatusProvider {
            override fun getProgressData(): CopyingProgressData = copierCopy.progressData
            override fun getTotalNumberOfFiles(): Int = copierCopy.totalNumberOfFiles
            override fun getTotalNumberOfBytes(): Long = copierCopy.totalNumberOfBytes
        }

        // setObserver calls ensureNotificationObserver, which on first use creates the
        // notification and promotes the service to the foreground.
        presenter = CopyingFilesWithHTMLTextProgressBarPresenter(
            copyStatusProvider,
            stringProvider
        ).apply { setObserver(ensureNotificationObserver()) }

        // 4) Attach progress fan-out and start as FGS
        copierCopy.addProgressListener(progressFanout)
        // Must be set before copyLoop is posted, because copyLoop returns at once while running is
        // false.
        running.set(true)

        // 5) FGS notification
        ensureNotificationObserver().show()

        // 6) Kick the serialized loop
        worker.post(copyLoop)
    }

    /**
     * One copy step + error handling with single-skip.
     * Returns true to continue, false when finished/stopped/fatal.
     */
    private fun safeCopyStepOrSkipOnError(): Boolean {
        // If there is no copier, the loop ends without a completion message.
        val c = copier ?: return false
        try {
            // A true result means every source is handled; the job then ends with a 102 message
            // and a removed notification.
            val done = c.copy()
            if (done) {
                finishWithCompleted()
                return false
            }
            return true
        } catch (e: WritingException) {
            // Single skip of current item, then continue
            c.skipFile(true /* deleteCurrent */)
            // After a writing error, the current item is skipped with its partial output deleted
            // and the loop continues; each later failure is skipped the same way.
            return true
        } catch (e: FileAccessException) {
            // Single skip of current item, then continue
            c.skipFile(true /* deleteCurrent */)
            return true
        } catch (t: Throwable) {
            // For any other error, a skip is attempted and its own failure is ignored, the error
            // is reported, and the job finishes with the notification left in place.
            runCatching { c.skipFile(true) }
            reportError("Unexpected error: ${t.message ?: t::class.java.simpleName}")
            finishWithCompleted(cancelNotification = false)
            return false
        }
    }

    // ---------------------------------------------------------------------
    // Progress/notification bridge

    private fun ensureNotificationObserver(): NotificationProgressObserver {
        // One observer serves the whole life of the service; creating it also starts the
        // foreground state, so the first call is where promotion happens.
        if (notifObserver != null) return notifObserver!!

        val notificationAttributes = getNotificationAttributes(jobConfig)
        val builder = NotificationCompat.Builder(this, "id")
            .setSmallIcon(notificationAttributes.notificationIconId)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setOnlyAlertOnce(true)

        // Channel id, name and description are passed only on API 26 and later, where notification
        // channels exist.
        val observer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationProgressObserver(
                this,
                notificationAttributes.notificationId,
                builder,
                notificationAttributes.channelParameters.id,
                notificationAttributes.channelParameters.name,
                notificationAttributes.channelParameters.description,
                notificationAttributes.appearanceAttributes
            )
        } else {
            NotificationProgressObserver(
                this,
                notificationAttributes.notificationId,
                builder,
                notificationAttributes.appearanceAttributes
            )
        }
        observer.setPeriod(3)

        // Promote to foreground ASAP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On API 29 and later, the foreground start also passes the type from
            // getServiceType().
            observer.startForeGround(this as Service, getServiceType())
        } else {
            observer.startForeGround(this as Service)
        }

        // Dismissing the notification removes it, leaves the foreground state and stops the
        // service.
        observer.setOnNotificationCancelled {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } else {
                @Suppress("DEPRECATION")
                stopForeground(true)
            }
            stopSelf()
        }

        // Stored before the subclass hook runs, so a hook that calls ensureNotificationObserver
        // receives this instance instead of building a second one.
        notifObserver = observer

        // Call abstract method to allow subclasses to add custom actions
        addStopActionToNotification(observer, ACTION_COMMAND_STOP)

        return notifObserver!!
    }

    /**
     * Called when the notification observer is created.
     * Subclasses must implement this to add their specific stop action(s) to the notification.
     *
     * @param notificationObserver The notification observer to add actions to
     * @param action The intent action of the stop action (ACTION_COMMAND_STOP)
     */
    protected abstract fun addStopActionToNotification(
        notificationObserver: NotificationProgressObserver,
        action: String
    )

    /**
     * Invoked when the system's time limit for the service runs out; the service stops itself
     * without sending a 102 message.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        this.stopSelf();
    }

    // ---------------------------------------------------------------------
    // Service -> Client messaging helpers
    // ---------------------------------------------------------------------

    /** Compact progress payload to the client. */
    private fun sendProgressToClient(pd: CopyingProgressData, totalBytes: Long) {
        // The keys must match what clients read, because FileCopyingOnServiceMessageListener
        // passes this Bundle to onCopyingProcessProgress unchanged.
        val msg = Message().apply {
            what = 101
            data = Bundle().apply {
                // totals
                putLong("prog_total_bytes", totalBytes)
                putLong("prog_bytes_copied", pd.totalNumberOfBytesCopied)
                putInt("prog_files_copied", pd.numberOfFilesCopied)
                putInt("prog_files_skipped", pd.numberOfFilesSkipped)
                putBoolean("prog_done", pd.done)

                // current file
                putString("prog_current_file_path", pd.currentFile.filePath)
                putLong("prog_current_file_total", pd.currentFile.totalNumberOfBytes)
                putLong(
                    "prog_current_file_processed",
                    pd.currentFile.numberOfBytesProcessed
                )
            }
        }
        sendMessageToClient(msg)
    }

    private fun reportError(text: String) {
        // The listener reads "error_message" from a 103 message and turns a missing value into an
        // empty string.
        val msg = Message().apply {
            what = 103
            data = Bundle().apply { putString("error_message", text) }
        }

        sendMessageToClient(msg)
    }

    /**
     * Shared by normal completion, stop requests and fatal errors. With true the notification is
     * removed; with false it is marked completed and detached, so it stays visible after the
     * service stops. The 102 message is sent either way.
     */
    private fun finishWithCompleted(cancelNotification: Boolean = true) {
        // Cleared first so that a copyLoop run already queued does no further step.
        running.set(false)
        notifObserver?.setCompleted()
        if(cancelNotification) {
            notifObserver?.cancel()
        }

        val msg = Message().apply { what = 102 }
        sendMessageToClient(msg)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(if (cancelNotification) STOP_FOREGROUND_REMOVE else STOP_FOREGROUND_DETACH)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(cancelNotification)
        }
        stopSelf()
    }
    // ---------------------------------------------------------------------
    // Constants / contract
    // ---------------------------------------------------------------------

    companion object {
        /**
         * Matched in onStartCommand and passed to addStopActionToNotification, so the
         * notification's stop action reaches the STOP branch there.
         */
        const val ACTION_COMMAND_STOP = "COMMAND_STOP"
    }
}
