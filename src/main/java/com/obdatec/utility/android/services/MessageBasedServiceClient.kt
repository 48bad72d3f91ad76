/*
 * Connects a client to a Service that talks only through Messenger objects. startService hands the
 * service the client's own Messenger as an intent extra so it can reply, while bindService obtains
 * the service's Messenger through a ServiceConnection. Outgoing commands are Messages built from a
 * what code and a Bundle, and replies arrive on a Handler running on the looper given at
 * construction. Request-response calls store a callback under a numeric id carried in arg1, and
 * the handler removes and runs the callback whose id matches the reply's arg1; the waiting
 * variants block the caller on a CountDownLatch until then or until a timeout.
 */
package com.obdatec.utility.android.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.app.Service
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.collection.ArrayMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class MessageBasedServiceClient<out T : Service> constructor(
    private val context: Context,
    handlerLooper: Looper,
    private val serviceClass: Class<T>, // from the type T the java class is taken with T::class.java in kotlin
) {

    /**
     * Last id handed out; it is pre-incremented, so ids start at 1, and it is only changed under
     * the pendingRequests lock.
     */
    private var requestIdCounter = 0
    private var serviceConnection: ServiceConnection? = null
    /**
     * Null until the connection delivers a binder, and again after disconnect or unbind; every
     * send path checks it first.
     */
    private var serviceMessenger: Messenger? = null
    /**
     * The service replies to this Messenger, so every reply is handled on handlerLooper's thread.
     */
    private var clientMessenger: Messenger =
        Messenger(ServiceMessagesHandler(handlerLooper))

    /**
     * Listeners waiting for the next successful connection; each one is called once and then
     * removed.
     */
    private val onServiceConnectedListeners: MutableList<OnServiceConnectedListener> = ArrayList()

    /**
     * A no-op default lets the handler pass every message on without a null check.
     */
    private var onServiceMessageListener: OnServiceMessageListener = DummyServiceMessageListener()

    /**
     * Maps a request id, sent in arg1, to the callback for the reply carrying the same arg1.
     */
    private val pendingRequests = ArrayMap<Int, (Message) -> Unit>()

    fun setOnServiceMessageListener(listener: OnServiceMessageListener) {
        this.onServiceMessageListener = listener
    }

    fun startService() {
        val serviceIntent = Intent(context, serviceClass)
        // The service reads this extra in onStartCommand to learn where to send its messages.
        serviceIntent.putExtra(MessageBasedCommunicationService.INTENT_KEY_MESSENGER, clientMessenger)
        context.startService(serviceIntent)
    }

    fun bindService(onServiceConnectedListener: OnServiceConnectedListener? = null) {
        if (onServiceConnectedListener != null)
            onServiceConnectedListeners.add(onServiceConnectedListener)

        // One connection object is reused, so unbindService can release it.
        if (serviceConnection == null) { // there is no existing connection
            serviceConnection = MessengerServiceConnection()
        }

        val serviceIntent = Intent(context, serviceClass)
        //To ensure your app is secure, always use an explicit intent when starting a Service
        context.bindService(serviceIntent, serviceConnection!!, Context.BIND_AUTO_CREATE)

        // it is needed to have BIND_AUTO_CREATE to auto start the service
    }

    fun sendMessageToService(what: Int, data: Bundle) {
        // When not bound, nothing is sent and no error is reported.
        serviceMessenger?.let {
            val msg: Message = Message.obtain(null, what)
            msg.data = data
            try {
                it.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Blocks the calling thread for up to timeoutInSeconds. The latch counts down after
     * onServiceResponse returns, so the caller resumes only after the callback has finished. When
     * not bound, it returns at once without calling either callback.
     */
    fun sendMessageToServiceAndWaitResponse(what: Int, data: Bundle, timeoutInSeconds: Long, onServiceResponse: (Message) -> Unit, onNoResponse: () -> Unit) {
        serviceMessenger?.let {
            val msg: Message = Message.obtain(null, what)
            msg.data = data
            val responseReceived = CountDownLatch(1)
            // Replies are matched by arg1, so the service has to copy this id back unchanged.
            msg.arg1 = registerPendingRequest {
                onServiceResponse(it)
                responseReceived.countDown()
            }
            try {
                it.send(msg)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            try {
                // await returns false on timeout. For example, a 5 second timeout with no reply
                // calls onNoResponse after 5 seconds. The callback stays registered, so a later
                // reply still runs onServiceResponse.
                val notTimedOut = responseReceived.await(timeoutInSeconds, TimeUnit.SECONDS)
                if(!notTimedOut) onNoResponse()
            } catch (e: InterruptedException){
                // Restores the interrupt flag so code further up can still see the interruption.
                Thread.currentThread().interrupt()
                onNoResponse()
            }
        }
    }

    /**
     * When not bound, the message goes out only after onServiceConnected fires for the new
     * binding.
     */
    fun connectIfNotConnectedAndSendMessageToService(serviceCommandId: Int, extras: Bundle) {
        if (serviceMessenger != null) {
            serviceMessenger?.let { doSendMessage(it, serviceCommandId, extras) }
        }else{
            bindService(
                object : OnServiceConnectedListener {
                    override fun onServiceConnected() {
                        sendMessageToService(serviceCommandId, extras)
                    }
                }
            )
        }
    }

    /**
     * The callback is registered before the message is sent, so a fast reply still finds it. When
     * not bound, waiting starts right after bindService, so the timeout also covers the time taken
     * to connect.
     */
    fun connectIfNotConnectedAndSendMessageToServiceAndWaitResponse(what: Int, data: Bundle, timeoutInSeconds: Long, onServiceResponse: (Message) -> Unit, onNoResponse: () -> Unit) {
        val msg: Message = Message.obtain(null, what)
        msg.data = data
        val responseReceived = CountDownLatch(1)
        msg.arg1 = registerPendingRequest {
            onServiceResponse(it)
            responseReceived.countDown()
        }
        if (serviceMessenger != null) {
            serviceMessenger?.let {
                try {
                    it.send(msg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }else{
            bindService(
                object : OnServiceConnectedListener {
                    override fun onServiceConnected() {
                        try {
                            // serviceMessenger has already been set by MessengerServiceConnection
                            // before it calls the listeners.
                            serviceMessenger?.send(msg)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                }
            )
        }
        try {
            val notTimedOut = responseReceived.await(timeoutInSeconds, TimeUnit.SECONDS)
            if(!notTimedOut) onNoResponse()
        } catch (e: InterruptedException){
            Thread.currentThread().interrupt()
            onNoResponse()
        }
    }

    /**
     * Does not block and has no timeout; the callback runs on the handler's thread, and its entry
     * stays in pendingRequests until a reply arrives.
     */
    fun connectIfNotConnectedAndSendMessageToServiceWithResponse(what: Int, data: Bundle, onServiceResponse: (Message) -> Unit) {
        val msg: Message = Message.obtain(null, what)
        msg.data = data
        msg.arg1 = registerPendingRequest {
            onServiceResponse(it)
        }
        if (serviceMessenger != null) {
            serviceMessenger?.let {
                try {
                    it.send(msg)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }else{
            bindService(
                object : OnServiceConnectedListener {
                    override fun onServiceConnected() {
                        try {
                            serviceMessenger?.send(msg)
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                    }
                }
            )
        }
    }

    /**
     * Synchronized because the handler thread removes entries while callers on other threads add
     * them.
     */
    private fun registerPendingRequest(callback: (Message) -> Unit): Int = synchronized(pendingRequests) {
        val id = ++requestIdCounter
        pendingRequests[id] = callback
        id
    }

    private fun doSendMessage(serviceMsg: Messenger, what: Int, data: Bundle){
        val msg: Message = Message.obtain(null, what)
        msg.data = data
        try {
            serviceMsg.send(msg)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing both fields makes the next bindService create a new connection. An
     * IllegalArgumentException from unbinding is caught and printed.
     */
    fun unbindService(){
        serviceConnection?.let {
            try{
                context.unbindService(it)
            } catch (e: IllegalArgumentException){
                e.printStackTrace()
            }
            serviceConnection = null
            serviceMessenger = null
        }
    }

    private inner class MessengerServiceConnection : ServiceConnection {
        /**
         * The Messenger is assigned before the listeners run, so their sends can go through.
         */
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            serviceMessenger = Messenger(iBinder)
            for (listener in onServiceConnectedListeners)
                listener.onServiceConnected()
            onServiceConnectedListeners.clear()
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Queued connection listeners stay queued and run on the next onServiceConnected.
            serviceMessenger = null
        }
    }

    private inner class ServiceMessagesHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Every message reaches the general listener first, then the pending callback matching
            // its arg1. An arg1 of 0, or any unknown id, matches nothing because ids start at 1.
            onServiceMessageListener.handleMessage(msg)
            synchronized(pendingRequests) { pendingRequests.remove(msg.arg1) }?.invoke(msg)
        }
    }

    private class DummyServiceMessageListener: OnServiceMessageListener {
        override fun handleMessage(msg: Message) {
            //Do nothing
        }
    }
}
