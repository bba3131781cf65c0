/*
 * Opens a Camera2 device chosen by lens direction and streams a repeating preview request to a
 * preview surface and, if one is set, a second desktop surface. The usual order is
 * startBackgroundThread, openCamera, setting the surfaces, startStreaming, then stopStreaming,
 * closeCamera and stopBackgroundThread. Two one-permit semaphores span the asynchronous steps. The
 * open/close permit is taken in openCamera and given back by the device state callback. The
 * start/stop permit is taken in startStreaming and given back by the session callback. Outcomes
 * reach the caller only as CameraEvent values sent to the listener stored by
 * startBackgroundThread.
 */
package com.motorola.motcameradesktop.webcam

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import com.motorola.motcameradesktop.Util
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

class CameraServiceConnection {

    companion object {
        private val TAG: String? = CameraServiceConnection::class.simpleName
    }

    enum class CameraEvent
    {
        Opened,
        Closed,
        Disconnected,
        Error
    }

    interface CameraEventCallback {
        fun onCameraEvent(event: CameraEvent)
    }

    private var builder: CaptureRequest.Builder? = null
    private var cameraDevice: CameraDevice? = null
    private var previewSession: CameraCaptureSession? = null
    /**
     * Held from openCamera until onOpened, or until onDisconnected or onError, and for the whole
     * of closeCamera, so a second open waits for the first to settle.
     */
    private val cameraOpenCloseLock = Semaphore(1)
    /**
     * Stays held while session configuration runs asynchronously, so isCameraStreaming and
     * stopStreaming block until onConfigured or onConfigureFailed gives it back.
     */
    private val cameraPreviewStartStopLock = Semaphore(1)
    private var previewSurface: Surface? = null
    private var desktopHalSurface: Surface? = null

    /**
     * The surface held before is released before the new one is stored, and passing null only
     * releases the current one.
     */
    fun setPreviewSurface(surface: Surface?) {
        previewSurface?.release()
        previewSurface = surface
    }

    /**
     * Same handling as the preview surface; when this one is non-null, startStreaming adds it as a
     * second output and request target.
     */
    fun setDesktopHalSurface(surface: Surface?) {
        desktopHalSurface?.release()
        desktopHalSurface = surface
    }

    private var camBackgroundThread: HandlerThread? = null
    private var camBackgroundHandler: Handler? = null
    private var eventListener: CameraEventCallback? = null
    /**
     * Set by closeCamera when no device exists yet, so an open already in flight is closed as soon
     * as onOpened delivers the device.
     */
    private var camOpenCancelled = false

    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(camera: CameraDevice) {
            cameraDevice = camera
            // A close came in while the open was pending: the device is closed at once, the flag
            // is cleared and openCamera's permit is given back, and no Opened event is sent.
            if (camOpenCancelled)
            {
                // if we got here then we got cancelled
                cameraDevice?.close()
                cameraDevice = null
                camOpenCancelled = false
                // Release the lock once the device is cancelled.
                cameraOpenCloseLock.release()
                return
            }
            Log.d(TAG, "onOpened")
            cameraOpenCloseLock.release()
            eventListener?.onCameraEvent(CameraEvent.Opened)
        }
        override fun onDisconnected(camera: CameraDevice) {
            Log.d(TAG, "onDisconnected")
            // Zero permits means an open or close holds the lock. Releasing only in that case
            // frees it for the next openCamera without raising the count above one, which a plain
            // Semaphore release would otherwise do.
            if (cameraOpenCloseLock.availablePermits() == 0) {
                Log.w(TAG, "disconnect while trying to open/close")
                cameraOpenCloseLock.release()
            }
            eventListener?.onCameraEvent(CameraEvent.Disconnected)
        }

        override fun onError(camera: CameraDevice, error: Int) {
            Log.d(TAG, "onError")
            if (cameraOpenCloseLock.availablePermits() == 0) {
                Log.w(TAG, "error while trying to open/close")
                cameraOpenCloseLock.release()
            }
            eventListener?.onCameraEvent(CameraEvent.Error)
        }

        // Reached after closeCamera calls cameraDevice.close().
        override fun onClosed(camera: CameraDevice) {
            eventListener?.onCameraEvent(CameraEvent.Closed)
        }
    }

    private var torchSupported: Boolean = false
    private var torchEnabled: Boolean = false
    fun isTorchSupported() = torchSupported
    fun isTorchEnabled() = torchEnabled
    /**
     * Only stores the flag; updateCaptureRequests must run for the torch to change. openCamera
     * resets it to false.
     */
    fun setTorchEnabled(enabled: Boolean) { torchEnabled = enabled }
    var streamSizeMap: StreamConfigurationMap? = null
        private set
    var sensorOrientation: Int = 0
        private set
    fun isCameraOpen() = cameraDevice != null
    /**
     * Takes the start/stop lock, so this getter blocks while a session is still being configured.
     */
    val isCameraStreaming: Boolean
        get() {
            cameraPreviewStartStopLock.acquire()
            val streaming = previewSession != null
            cameraPreviewStartStopLock.release()
            return streaming
        }

    @SuppressLint("MissingPermission")
    fun openCamera(ctx: Context, lensFacing: Int) {
        val manager = ctx.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // A timeout throws a RuntimeException that none of the catch blocks below match, so it
            // reaches the caller.
            if (cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS).not()) {
                Log.e(TAG, "Unable to get open lock")
                throw RuntimeException("Time out waiting to lock camera opening.")
            }
            var cameraIdOut: String? = null
            var lastCameraId: String? = null
            // The last matching id wins. For ids "0" (back) and "1" (front) with lensFacing 0, "1"
            // is chosen. With no match, the last listed id is used.
            for (cameraId in manager.cameraIdList) {
                lastCameraId = cameraId
                val characteristics = manager.getCameraCharacteristics(cameraId)
                val cameraDirection = characteristics[CameraCharacteristics.LENS_FACING]
                // FRONT is 0, BACK is 1
                if (cameraDirection != null && cameraDirection == lensFacing) {
                    cameraIdOut = cameraId
                }
            }

            if (cameraIdOut == null) {
                cameraIdOut = lastCameraId // just open the last camera
            }

            // An empty id list leaves no id, which throws CAMERA_DISABLED; the catch below
            // releases the lock and reports Error.
            cameraIdOut?.let {
                Log.d(TAG, "Opening camera with id $it")
                val characteristics = manager.getCameraCharacteristics(it)
                streamSizeMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                torchSupported = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
                torchEnabled = false
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                Log.d(TAG, "Sensor orientation is $sensorOrientation")
                // The lock stays held after this returns; stateCallback releases it once the
                // device opens or fails.
                manager.openCamera(it, stateCallback, null)
                // Clears any cancel left from before; a closeCamera after this point, while
                // cameraDevice is still null, sets it again.
                camOpenCancelled = false
            } ?: throw CameraAccessException(CameraAccessException.CAMERA_DISABLED)
        } catch (e: CameraAccessException) {
            Log.e(TAG, "got exception: $e")
            cameraOpenCloseLock.release()
            eventListener?.onCameraEvent(CameraEvent.Error)
        } catch (e: NullPointerException) {
            Log.e(TAG, "got exception: $e")
            eventListener?.onCameraEvent(CameraEvent.Error)
        } catch (e: InterruptedException) {
            Log.e(TAG, "got exception: $e")
            eventListener?.onCameraEvent(CameraEvent.Error)
        } catch (e: SecurityException) {
            Log.e(TAG, "got exception: $e")
            cameraOpenCloseLock.release()
            eventListener?.onCameraEvent(CameraEvent.Error)
        }
    }

    fun closeCamera() {
        // No device yet means either nothing was opened or an open is pending; only the flag is
        // set, and onOpened does the close.
        if (cameraDevice == null) {
            camOpenCancelled = true
            return
        }
        try {
            // Waits without limit for the open/close permit. The session is stopped before the
            // device is closed, and finally gives the permit back on every path.
            cameraOpenCloseLock.acquire()
            if (isCameraStreaming) {
                stopStreaming()
            }
            cameraDevice?.close()
            cameraDevice = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.")
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /**
     * Must run before openCamera and startStreaming so events reach the listener and session
     * callbacks have a thread to run on.
     */
    fun startBackgroundThread(listener: CameraEventCallback) {
        camBackgroundThread = HandlerThread("CameraBackground")
        camBackgroundThread!!.start()
        camBackgroundHandler = Handler(camBackgroundThread!!.looper)
        eventListener = listener
    }

    fun startStreaming() {
        try {
            // Does nothing at all, not even an event, if there is no preview surface or the camera
            // is not open.
            if (previewSurface != null && cameraDevice != null) {
                Log.d(TAG, "start streaming")
                cameraPreviewStartStopLock.acquire()
                val builders = mutableListOf<OutputConfiguration>()
                // Kept in a field so updateCaptureRequests can rebuild the repeating request later
                // with the current torch state.
                builder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                val previewOutputConfiguration = OutputConfiguration(previewSurface!!)
                builders.add(previewOutputConfiguration)
                builder?.addTarget(previewOutputConfiguration.surface)
                desktopHalSurface?.let {
                    val desktopOutputConfiguration = OutputConfiguration(it)
                    builders.add(desktopOutputConfiguration)
                    builder?.addTarget(desktopOutputConfiguration.surface)
                }

                Log.d(TAG, "preview is $previewSurface desktop is $desktopHalSurface")
                // The Executor posts each session callback onto the background handler thread.
                val sessionConfiguration = SessionConfiguration(SessionConfiguration.SESSION_REGULAR,
                    builders,
                    Executor { command ->
                        command?.let {
                            camBackgroundHandler?.post(command)
                        }
                    },
                    object : CameraCaptureSession.StateCallback() {

                        override fun onConfigured(session: CameraCaptureSession) {
                            if (Util.DEBUG) Log.d(TAG, "onConfigured called")
                            // The session is stored before updateCaptureRequests so the repeating
                            // request has a target. The lock is released after that, so
                            // isCameraStreaming returns true only once frames are requested.
                            previewSession = session
                            updateCaptureRequests()
                            cameraPreviewStartStopLock.release()
                        }

                        override fun onConfigureFailed(session: CameraCaptureSession) {
                            cameraPreviewStartStopLock.release()
                            Log.e(TAG, "onConfigureFailed for start streaming")
                            eventListener?.onCameraEvent(CameraEvent.Error)
                        }
                    })
                cameraDevice?.createCaptureSession(sessionConfiguration)
            }
        } catch (e: CameraAccessException) {
            Log.e(TAG, "not able to start preview: $e")
            cameraPreviewStartStopLock.release()
            eventListener?.onCameraEvent(CameraEvent.Error)
        } catch (e: Exception) {
            Log.e(TAG, "Interrupted during start preview: $e")
            cameraPreviewStartStopLock.release()
            eventListener?.onCameraEvent(CameraEvent.Error)
        }
    }


    /**
     * quitSafely lets queued messages run, and join waits for the thread to end. The listener is
     * cleared afterwards, so no later events are delivered.
     */
    fun stopBackgroundThread() {
        try {
            camBackgroundThread?.let {
                it.quitSafely()
                it.join()
            }
            camBackgroundThread = null
            camBackgroundHandler = null
            eventListener = null
        } catch (e: InterruptedException) {
            Log.e(TAG, "Unable to shutdown camera thread, $e")
            if (Util.DEBUG) {
                e.printStackTrace()
            }
        }
    }

    fun stopStreaming() {
        try {
            // Waits for any pending configuration to finish, so the session closed here is the one
            // it produced.
            cameraPreviewStartStopLock.acquire()
            previewSession?.close()
            previewSession = null
        } catch (e: InterruptedException) {
            Log.e(TAG, "Failed to close preview session: $e")
        } finally {
            cameraPreviewStartStopLock.release()
        }
    }

    /**
     * Sets auto control, fast noise reduction and the torch flash mode on the stored builder, then
     * replaces the session's repeating request.
     */
    fun updateCaptureRequests() {
        val cameraHandler = camBackgroundHandler
        // Runs inline when there is no handler or it is already on the background thread;
        // otherwise it reposts itself there. For example, after setTorchEnabled(true) is called
        // from another thread, the call is posted and then runs on the handler with
        // FLASH_MODE_TORCH.
        if (cameraHandler == null || cameraHandler.looper == null || cameraHandler.looper?.isCurrentThread == true) {
            previewSession?.let { captureSession ->
                try {
                    builder?.apply {
                        set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
                        set(CaptureRequest.NOISE_REDUCTION_MODE, CameraMetadata.NOISE_REDUCTION_MODE_FAST)
                        set(CaptureRequest.FLASH_MODE, if (torchEnabled) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
                    }
                    // Each call replaces the previous repeating request, and its capture callbacks
                    // run on the background handler.
                    captureSession.setRepeatingRequest(builder!!.build(), null, camBackgroundHandler)
                } catch (e: CameraAccessException) {
                    Log.e(TAG, "Unable to apply repeating request: $e")
                    eventListener?.let {
                        it.onCameraEvent(CameraEvent.Error)
                    }
                }
            }
        } else {
            // do on the right thread
            camBackgroundHandler?.let {
                it.post { updateCaptureRequests() }
            }
        }
    }
}
