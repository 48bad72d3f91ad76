package com.obdatec.utility.android.services

import android.app.Application
import android.app.Service
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The system's part for a client that starts and binds a service: creates the service, hands its
 * binder to the client's bind and delivers the start intent that [client] sent.
 */
fun <T : Service> hostService(serviceClass: Class<T>, client: () -> Unit): T {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val service = Robolectric.buildService(serviceClass).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, serviceClass), service.onBind(null))
    client()
    service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    return service
}
