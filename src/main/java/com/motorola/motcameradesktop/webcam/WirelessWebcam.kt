/*
 * Binds to a service in com.motorola.mobiledesktop and registers a callback binder with it. The
 * service can then send command strings, which are passed to commandListener, and the listener's
 * reply is returned to the service. The expected order is bindService, then sendCommand or
 * getReadyForSurface, then close. sendCommand waits on lock until onServiceConnected stores the
 * interface, and that method calls notifyAll to wake it. A cancel from the service, or a lost
 * connection, ends in commandListener.onClose.
 */
package com.motorola.motcameradesktop.webcam

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import androidx.annotation.Keep
import com.motorola.motcameradesktop.IWirelessWebcam
import com.motorola.motcameradesktop.IWirelessWebcamCommand
import com.motorola.motcameradesktop.Util

class WirelessWebcam(private val commandListener: WirelessWebcamCommandListener) : ServiceConnection {

    @Keep
    interface WirelessWebcamCommandListener {
        fun onCommand(command: String): String?
        fun onClose()
    }

    companion object {
        val TAG = WirelessWebcam::class.simpleName
    }

    private var connected = false
    private var bound = false
    private var iWirelessWebcam: IWirelessWebcam? = null
    private val lock = Object()

    /**
     * The remote process calls these methods on binder threads, not the main thread.
     */
    private val iWirelessWebcamCommand: IWirelessWebcamCommand = object: IWirelessWebcamCommand.Stub() {
        override fun onCommand(command: String): String? {
            if (Util.DEBUG) Log.d(TAG, "onCommand ${command}")
            return commandListener.onCommand(command)
        }

        override fun onCancelConnect() {
            commandListener.onClose()
        }
    }

    fun bindService(context: Context) {
        Log.d(TAG, "bindReadyFor")
        val intent = Intent()
        intent.`package` = "com.motorola.mobiledesktop"
        intent.action = "com.motorola.mobiledesktop.WIRELESS_WEBCAM"
        // BIND_AUTO_CREATE starts the service if it is not already running. The bound flag lets
        // unbindService know whether there is anything to release.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE or Context.BIND_INCLUDE_CAPABILITIES)
        bound = true
    }

    fun close(context: Context) {
        // The finally block unbinds even when a remote call throws RemoteException. The exception
        // still reaches the caller.
        try {
            iWirelessWebcam?.onCameraClosed()
            iWirelessWebcam?.unregisterCommand(iWirelessWebcamCommand)
        } finally {
            unbindService(context)
        }
    }

    @Throws(RemoteException::class)
    fun getReadyForSurface(): Surface? {
        if (connected) {
            return iWirelessWebcam?.getSurface()
        }
        return iWirelessWebcam?.getSurface()
    }

    /**
     * The callback is registered before connected is set and waiters are woken. A sendCommand
     * released by notifyAll therefore finds the command channel already in place.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        Log.d(TAG, "onServiceConnected")
        synchronized(lock) {
            iWirelessWebcam = IWirelessWebcam.Stub.asInterface(service)
            iWirelessWebcam?.registerCommand(iWirelessWebcamCommand)
            connected = true
            lock.notifyAll()
        }

    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Log.d(TAG, "onServiceDisconnected")
        // Woken senders now find a null interface, so their command is skipped.
        iWirelessWebcam = null
        synchronized(lock) {
            lock.notifyAll()
        }
        commandListener.onClose()
    }

    fun sendCommand(command: String) {
        synchronized(lock) {
            // Give the service connection a short time to come up
            if (!connected) {
                // wait releases lock, which lets onServiceConnected enter. After 3000 ms with no
                // connection the interface is still null and the command is dropped without error.
                // If this is called on the main thread, it always waits the full 3000 ms, because
                // connection callbacks arrive on that thread.
                lock.wait(3000L)
            }
            if (Util.DEBUG) Log.d(TAG, "sendCommand: $command")
            iWirelessWebcam?.sendCommand(command)
        }
    }

    fun unbindService(context: Context) {
        // Does nothing unless bound, so calling it twice is harmless.
        if (bound) {
            Log.d(TAG, "unbindReadyFor")
            context.unbindService(this)
            bound = false
            // Resetting connected and the interface means a later bindService starts fresh, and
            // sendCommand waits again.
            connected = false
            iWirelessWebcam = null
        }
    }
}
