/*
 * Shares one camera frame stream among in-process listeners. The first registration creates a
 * 640x480 YUV_420_888 receiver and hands its surface to ModuleControl, and the last removal
 * detaches and closes it. Each frame goes to every ImageCallback in registration order. It is then
 * queued into an ImageWriter on the single allowed SurfaceCallback's surface, or closed if there
 * is none. The listener list, the writer and frame dispatch are guarded by this object's monitor,
 * and the remove paths take the receiver's monitor before it.
 */
package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.media.Image
import android.media.ImageWriter
import android.util.Log
import android.view.Surface

import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2

import java.nio.ByteBuffer

object ModuleSurfaceMonitor {
    /**
     * Common supertype so both kinds fit in one list; dispatch and the one-surface rule tell them
     * apart with is checks.
     */
    interface NotificationCallback {}

    fun interface ImageCallback : NotificationCallback {
        fun onImageAvailable(image : Image)
    }

    interface SurfaceCallback : NotificationCallback {
        fun getSurface() : Surface
    }

    private val TAG = ModuleSurfaceMonitor::class.simpleName

    private val listeners = ArrayList<NotificationCallback>()

    private var halMonitorData : SurfaceDataIO? = null
    /**
     * Set only by addSurfaceListener and cleared only when a surface listener is actually removed,
     * so it is non-null while one is registered.
     */
    private var directSender : ImageWriter? = null

    private val handleCameraHalData = object : SurfaceDataIO.ReaderCallback {
        override fun onFrameAvailable(image : Image, buffer : ByteBuffer?) {
            // Same monitor as the @Synchronized add methods, so the list cannot change while a
            // frame is being dispatched.
            synchronized(ModuleSurfaceMonitor) {
                listeners.forEach {
                    if (it is ImageCallback) {
                        // The image is queued or closed right after this loop, so callbacks must
                        // not keep it past their return.
                        it.onImageAvailable(image)
                    } else if (it is SurfaceCallback && directSender == null) {
                        Log.e(TAG, "No direct sender available")
                        throw Exception("Expected to have direct sender setup!")
                    }
                }
                if (directSender != null) {
                    try {
                        directSender?.queueInputImage(image)
                    } catch (e : Exception) {
                        image.close()
                    }
                } else {
                    image.close()
                }
            }
        }
    }
    @SuppressLint("WrongConstant")
    private fun setupSurfaceData() {
        if (Util.DEBUG) Log.d(TAG, "setupSurfaceData()")
        halMonitorData = SurfaceDataIO()
        val surface = halMonitorData!!.createReceiver(640, 480, 8, handleCameraHalData,
            ImageFormat.YUV_420_888, true, false)
        // From here, frames for the settings-app client arrive through handleCameraHalData.
        ModuleControl.setSurface(CameraDesktopHelperV2.CLIENT_SETTINGS_APP, surface)
    }
    @SuppressLint("WrongConstant")
    private fun cleanupSurfaceData() {
        if (Util.DEBUG) Log.d(TAG, "cleanupSurfaceData()")
        ModuleControl.setSurface(CameraDesktopHelperV2.CLIENT_SETTINGS_APP, null)
        halMonitorData?.close()
    }

    @Synchronized
    fun addImageListener(listener : ImageCallback) {
        if (Util.DEBUG) Log.d(TAG, "addImageListener()")
        // It is allowed to have multiple
        listeners.add(listener)
        // Size 1 means the first listener of either kind; for example, an image listener followed
        // by a surface listener sets up the receiver only once.
        if (listeners.size == 1) {
            setupSurfaceData()
        }
    }
    @Synchronized
    fun addSurfaceListener(listener : SurfaceCallback) {
        if (Util.DEBUG) Log.d(TAG, "addSurfaceListener()")
        listeners.forEach {
            if (it is SurfaceCallback) {
                throw Exception("Not able to add more than 1 Surface")
            }
        }
        listeners.add(listener)
        if (listeners.size == 1) {
            setupSurfaceData()
        }
        // Created after the receiver exists; it holds up to 4 queued images in the same format the
        // receiver produces.
        directSender = ImageWriter.newInstance(listener.getSurface(), 4,
            ImageFormat.YUV_420_888)
    }
    fun removeImageListener(listener : ImageCallback) {
        if (halMonitorData != null) {
            // Shouldn't deadlock if we always take this lock before our object monitor
            synchronized(halMonitorData!!) {
                synchronized(this) {
                    removeImageListener_locked(listener)
                }
            }
        } else {
            synchronized(this) {
                removeImageListener_locked(listener)
            }
        }
    }
    fun removeImageListener_locked(listener: ImageCallback) {
        if (Util.DEBUG) Log.d(TAG, "removeImageListener()")
        // Callers must hold this object's monitor. Removing an unknown listener leaves the list as
        // it is, but an empty list still runs cleanupSurfaceData again.
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            cleanupSurfaceData()
        }
    }
    fun removeSurfaceListener(listener : SurfaceCallback) {
        if (halMonitorData != null) {
            // Shouldn't deadlock if we always take this lock before our object monitor
          synchronized(halMonitorData!!) {
              synchronized(this) {
                  removeSurfaceListener_locked(listener)
              }
          }
        } else {
            synchronized(this) {
                removeSurfaceListener_locked(listener)
            }
        }
    }
    fun removeSurfaceListener_locked(listener: SurfaceCallback) {
        if (Util.DEBUG) Log.d(TAG, "removeSurfaceListener()")
        val isRemoved = listeners.remove(listener)
        if (listeners.isEmpty()) {
            cleanupSurfaceData()
        }
        // Only a real removal closes the writer, so passing an unregistered SurfaceCallback keeps
        // the active one working.
        if (isRemoved) {
            if (Util.DEBUG) Log.d(TAG, "delete direct sender")
            directSender?.close()
            directSender = null
        }
    }
}
