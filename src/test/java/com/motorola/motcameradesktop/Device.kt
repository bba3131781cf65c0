package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Looper
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowSystemProperties
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device side that tests play: a "berlin" phone (a device of CameraStatus's table) with its
 * cameras in ShadowCameraManager, and the camera HAL and camera service as handlers on the HAL bridge.
 * The app's objects (CameraStatus, ModuleControl, Util...) live for the whole JVM, so every test class
 * runs in its own JVM (surefire reuseForks=false) and plays the same device.
 */
object Device {
    const val NAME = "berlin"
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Commands the HAL (CLIENT_CAMERA_HAL) and the camera service (CLIENT_CAMERA_SERVICE) received. */
    val hal: MutableList<String> = CopyOnWriteArrayList()
    val cameraService: MutableList<String> = CopyOnWriteArrayList()

    /** Replies of the HAL and the camera service; "{}" unless a test sets one. */
    var halReply: (String) -> String = { "{}" }
    var cameraServiceReply: (String) -> String = { "{}" }

    private val helper = CameraDesktopHelperV2()

    fun setUp() {
        ShadowSystemProperties.override("ro.product.device", NAME)
        val manager = context.getSystemService(CameraManager::class.java)
        // berlin: 0 main, 1 front, 2 tele, 3 ultra-wide, 4 logical (SAT), all but 1 facing back.
        for (id in 0..4) {
            val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
            val shadow = shadowOf(chars)
            shadow.set(CameraCharacteristics.LENS_FACING,
                if (id == 1) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK)
            shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, if (id == 1) 270 else 90)
            shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f)
            shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, id != 1)
            shadowOf(manager).addCamera(id.toString(), chars)
        }
        hal.clear()
        cameraService.clear()
        helper.setupHelperForClient(CameraDesktopHelperV2.CLIENT_CAMERA_HAL, object : CallbackHandler {
            override fun onCommand(cmd: String?): String = cmd.orEmpty().let { hal.add(it); halReply(it) }
        })
        helper.setupHelperForClient(CameraDesktopHelperV2.CLIENT_CAMERA_SERVICE, object : CallbackHandler {
            override fun onCommand(cmd: String?): String = cmd.orEmpty().let { cameraService.add(it); cameraServiceReply(it) }
        })
    }

    /** Sends a command from the HAL to the app (the app's CLIENT_SETTINGS_APP handler) and returns its reply. */
    fun fromHal(json: String): String? =
        helper.setCommandsToClient(CameraDesktopHelperV2.CLIENT_SETTINGS_APP, json)

    /** Runs the main looper until idle, waiting up to [ms] for work that background threads post. */
    fun idle(ms: Long = 0) {
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (ms > 0) Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }
}
