package com.obdatec.utility.android.services

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

/**
 * A simple service with communication between client and service based only on [Message]s
 * (no data about the message is sent through the intents).
 *
 * @constructor Creates a message based communication service
 */
abstract class MessageBasedCommunicationService : Service() {

    companion object {
        const val INTENT_KEY_MESSENGER = "messenger"
    }

    /**
     * Messenger to send messages to the client
     */
    private var clientMessenger: Messenger? = null

    /**
     * Messenger for the service
     */
    private lateinit var serviceMessenger: Messenger

    /**
     * Send a message to the client
     *
     * @param msg the message to send
     */
    protected fun sendMessageToClient(msg: Message) {
        // Messages are dropped silently until a start intent has supplied a client messenger.
        clientMessenger?.send(msg)
    }

    /**
     * Tells the type of service: accessible from within the process only, from other processes, from components of the apk.
     *
     * @return the type of service
     */
    protected abstract fun getServiceType(): Int

    /**
     * Called when service instance is created
     */
    override fun onCreate() {
        super.onCreate()
        // Client messages are handled on the main thread, so handleMessageFromClient runs there
        // and must not block.
        val myLooper = Looper.getMainLooper()
        val serviceHandler: Handler = ServiceHandler(myLooper)
        serviceMessenger = Messenger(serviceHandler)
    }

    /**
     * Called when service start requested
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val clientMessenger: Messenger?
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            clientMessenger = intent?.getParcelableExtra(INTENT_KEY_MESSENGER, Messenger::class.java)
        }else{
            @Suppress("DEPRECATION")
            clientMessenger = intent?.getParcelableExtra(INTENT_KEY_MESSENGER)
        }
        // A restart with a null intent, or an intent without a messenger, keeps the client
        // messenger already stored.
        if (clientMessenger != null)
            this.clientMessenger = clientMessenger

        // With START_STICKY the system may recreate the service after its process is killed and
        // call this again with a null intent.
        return START_STICKY
    }

    /**
     * Called when the endpoint taken by the client to talk to the service has been bound
     *
     * @param intent the intent sent to bind to service
     * @return the binder of the service messenger
     */
    override fun onBind(intent: Intent?): IBinder = serviceMessenger.binder

    /**
     * Called when messages from the client are received
     *
     * @param msg the received message
     */
    abstract fun handleMessageFromClient(msg: Message)

    /**
     * Messages handler
     */
    private inner class ServiceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            handleMessageFromClient(msg)
        }
    }
}
