package com.obdatec.utility

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A wrapper for [android.os.Handler] that allows for the [Handler.handleMessage] function to be set lambda-style and
 * handles the [Looper], so it doesn't leak.
 *
 * @property handleMessage work that is to be executed for the message.
 * @property onMessageHandled work that is to be executed after [handleMessage], on the same handler thread.
 */
class HandlerWrapper(
    private val handleMessage: (Message) -> Unit,
    private val onMessageHandled: (Message) -> Unit
) {

    // Private variables.
    @Volatile
    private lateinit var handler: Handler
    private var looper: Looper? = null


    // Inner classes.
    /**
     * The inner handler class.
     *
     * Handler code will be executed for every new message by [handleMessage].
     *
     * @param looper the looper of the handler wrapper thread.
     */
    private inner class InnerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            this@HandlerWrapper.handleMessage(msg)
            // Runs only if handleMessage returns normally; an exception there skips this callback.
            this@HandlerWrapper.onMessageHandled(msg)
        }
    }

    /**
     * Creates the thread for the handler wrapper and a looper for the handler messages.
     *
     * The thread in which the object is created should differ from the handler wrapper thread. Otherwise, the object
     * will not be instantiated until [Looper.loop] releases it in its infinite loop, which does not happen when the
     * thread is terminated. Also note that if this is the main thread of the application, it will throw an Exception.
     *
     * If possible, consider first creating the handler object, *then* messages are sent.
     */
    private inner class LooperRunnable : Runnable {
        override fun run() {
            Looper.prepare()

            looper = Looper.myLooper()
            if (looper != null) {
                // Bound to this thread's looper, so both callbacks run on this thread, not on the
                // sender's.
                handler = InnerHandler(looper!!)
            }

            // Blocks this thread until the looper is quit by freeResources; only then does the
            // thread end.
            Looper.loop()
        }
    }


    // Class initializer.
    init {
        // The looper and handler are only assigned once this thread runs, so right after
        // construction sendMessage can throw and freeResources can do nothing.
        Thread(LooperRunnable()).start()
    }


    // Public functions.
    /**
     * Releases the handler's resources back to the system.
     *
     * Note that, after this function has been called, the handler should not be used anymore.
     */
    fun freeResources() {
        // quitSafely still handles messages that are already due and drops delayed ones. A null
        // looper means nothing is quit.
        looper?.quitSafely()
    }

    /**
     * Sends [message] to the handler; returns `true` if the message was properly added to the looper's queue, or `false`
     * if the message was not added.
     *
     * Note that this function does **not** wait until the message has been executed.
     *
     * @throws UninitializedPropertyAccessException, if the handler has not been instantiated yet.
     */
    fun sendMessage(message: Message): Boolean {
        return handler.sendMessage(message)
    }
}
