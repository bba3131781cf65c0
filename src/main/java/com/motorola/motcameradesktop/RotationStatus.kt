/*
 * Tracks the device rotation, snapped to 0, 90, 180 or 270, and pushes each change to registered
 * listeners. An OrientationEventListener runs only while at least one listener is registered.
 * addListener creates and enables it for the first listener, and removeListener disables and drops
 * it after the last. Its callback updates deviceRotation and then calls every listener under the
 * object's lock.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.util.Log
import android.view.OrientationEventListener

//Class to retrieve the current device orientation and notify listeners of rotation changes
object RotationStatus {
    val TAG = RotationStatus::class.java.simpleName

    var deviceRotation: Int = 0
        private set

    private var orientationListener: Orientation? = null
    private val listeners = ArrayList<UpdateInterface>()

    @Synchronized
    fun addListener(ctx: Context, listener: UpdateInterface) {
        if (listeners.isEmpty()) {
            // If this is the first/only listener then set up the OrientationEventListener
            orientationListener = Orientation(ctx).apply { enable() }
            Log.d(TAG, "Detect orientation: ${orientationListener?.canDetectOrientation()}")
        }
        listeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: UpdateInterface) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            // If we are removing the last/only listener then disable the OrientationEventListener
            orientationListener?.disable()
            orientationListener = null
        }
    }

    class Orientation(ctx: Context) : OrientationEventListener(ctx) {
        override fun onOrientationChanged(orientation: Int) {
            val rotation = when {
                // Degrees in the gaps between bands, such as 40 or 130, keep the previous rotation
                // so that small tilts near a boundary don't flip it. Values of 35 and below, 325
                // and above, and the unknown value -1 give 0.
                orientation > 35 && orientation < 325 -> {
                when {
                    orientation >= 55 && orientation <= 125 -> 90
                    orientation >= 145 && orientation <= 215 -> 180
                    orientation >= 235 && orientation <= 305 -> 270
                    else -> deviceRotation
                }
            }
            else -> 0
            }

            // deviceRotation is set before notifying, so a listener that reads it sees the new
            // value.
            if (deviceRotation != rotation) {
                Log.d(TAG, "Orientation update to: $rotation")
                deviceRotation = rotation
                // This uses the same monitor as the @Synchronized methods, so the list can't
                // change while it is being iterated.
                synchronized(RotationStatus) {
                    listeners.forEach { listener ->
                        listener.onRotationUpdate(deviceRotation)
                    }
                }
            }
        }
    }

    interface UpdateInterface {
        fun onRotationUpdate(rotation: Int)
    }
}
