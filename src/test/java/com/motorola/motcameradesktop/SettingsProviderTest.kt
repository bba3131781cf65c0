/*
 * Exercises the settings content provider through the content resolver and through
 * DesktopSettingsControl, after a camera has been opened. openCamera replays the camera service's
 * open broadcast, runs the ModuleService it started, and polls the HAL record until a
 * filter-requests entry appears. update writes a value under setting_update/<item> and returns the
 * count the provider reports, which the tests expect to be 1 when a value is accepted and 0 when
 * it is refused. status reads the single value column under setting_status/<item>.
 */
package com.motorola.motcameradesktop

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.graphics.ImageFormat
import android.media.Image
import android.net.Uri
import com.motorola.motcameradesktop.webcam.DesktopSettingsControl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

/** The settings provider, asked the way the desktop side and the webcam screen ask it. */
@RunWith(RobolectricTestRunner::class)
class SettingsProviderTest {
    private val uri = "content://com.motorola.motcameradesktop.SettingsContentProvider"

    @Before
    fun setUp() = Device.setUp()

    /** Opens the camera as the camera service does, and waits until its modules are set up on the HAL. */
    private fun openCamera(id: String) {
        // Camera state lasts across tests in the same JVM, so once a camera is open the call
        // returns at once rather than opening it twice.
        if (!CameraStatus.allCamerasClosed()) return // opened by the other test of this class (one JVM)
        val intent = Intent("com.motorola.motcameradesktop.action.OPEN")
            .setComponent(ComponentName(Device.context, CameraUpdateIntent::class.java))
            .putExtra("cameraId", id).putExtra("package", "com.example.app")
        Device.context.sendBroadcast(intent)
        Device.idle()
        val started = shadowOf(Device.context as android.app.Application).nextStartedService
        // Robolectric only records the started service, so it is built from that intent and its
        // command is run here.
        Robolectric.buildService(ModuleService::class.java, started).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 10_000
        // Polls every 50 ms until the HAL record holds a non-empty filter-requests array, or ten
        // seconds pass; the test goes on either way.
        while (Device.hal.none { it.contains("\"filter-requests\":[\"") } && System.currentTimeMillis() < end) Device.idle(50)
    }

    /**
     * Ints are put as ints and anything else as its string, so a path or a name is sent as text.
     */
    private fun update(item: String, value: Any) = Device.context.contentResolver.update(
        Uri.parse("$uri/setting_update/$item"),
        ContentValues().apply { if (value is Int) put("value", value) else put("value", value.toString()) }, null, null)

    @Test
    fun desktopSideReadsAndWritesTheOpenCamerasSettings() {
        openCamera("0")
        val ctx = Device.context
        assertEquals("back_main", DesktopSettingsControl.getCameraSelect(ctx))
        // Camera 0 is expected to select back_main and to offer three back cameras.
        assertEquals(listOf("back_uw", "back_main", "back_tele"), DesktopSettingsControl.getCameraSelectOptions(ctx))
        DesktopSettingsControl.setRotation(ctx, 90)
        DesktopSettingsControl.setCameraZoom(ctx, 40)
        DesktopSettingsControl.toggleVideoMute(ctx)
        DesktopSettingsControl.setSubjectTracking(ctx, true)
        assertEquals(90, DesktopSettingsControl.getRotation(ctx))
        assertEquals(90, PersistSettings.camInfo.rotation)
        assertEquals(40, DesktopSettingsControl.getCameraZoom(ctx))
        // The maximum of 100 is why a zoom of 101 is refused further below.
        assertEquals(100, DesktopSettingsControl.getCameraZoomMax(ctx))
        assertEquals(true, DesktopSettingsControl.isMuteEnabled(ctx))
        assertEquals(true, DesktopSettingsControl.isSubjectTrackingEnabled(ctx))
        // Writing cli_preview 1 turns CliDualPreview's flag on; 0 is then written back.
        assertEquals(1, update("cli_preview", 1))
        assertEquals(true, CliDualPreview.cliPreviewEn)
        assertEquals(1, update("cli_preview", 0))
    }

    /**
     * Reads the first row of the cursor; the call throws if the provider returns no cursor.
     */
    private fun status(item: String) = Device.context.contentResolver.query(Uri.parse("$uri/setting_status/$item"), null, null, null)!!
        .use { it.moveToFirst(); it.getString(it.getColumnIndexOrThrow("value")) }

    /** A camera frame as the HAL hands it on: a direct buffer ending in a private header (zeros here). */
    private fun frame() = object : Image() {
        val plane = object : Image.Plane() {
            val bytes: ByteBuffer = ByteBuffer.allocateDirect(4096)
            override fun getRowStride() = 0
            override fun getPixelStride() = 1
            override fun getBuffer() = bytes
        }
        override fun getFormat() = ImageFormat.PRIVATE
        override fun getWidth() = 0
        override fun getHeight() = 0
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = arrayOf(plane)
        override fun close() = Unit
    }

    @Test
    fun aBackgroundThatCannotBeDecodedTurnsReplacementOffAtTheNextFrame() {
        openCamera("0")
        assertEquals(1, update("camera_bgr", 1))
        assertEquals(1, update("camera_bgr_scene", "file:///no/such/bg.png"))
        // The module's per-frame call with replacement on; the frame still comes back.
        assertEquals(4096, BlurBgrHelper().getBlurBgrOutputBuffer(frame(), 1, 0, 0, true).capacity())
        // After that one frame, the scene reads "off" and replacement reads "0".
        assertEquals(listOf("off", "0"), listOf(status("camera_bgr_scene"), status("camera_bgr")))
    }

    @Test
    fun refusesValuesAndItemsItDoesNotOffer() {
        openCamera("0")
        // The rotation is read before the refused writes and compared after, so the refused
        // camera_rotate of 45 must leave it unchanged.
        val rotation = PersistSettings.camInfo.rotation
        assertEquals(0, update("camera_rotate", 45))
        assertEquals(0, update("camera_zoom", 101))
        assertEquals(0, update("camera_select", "front_main"))
        assertEquals(0, update("no_such_setting", 1))
        // back_tele is offered and accepted, while front_main above is refused.
        assertEquals(1, update("camera_select", "back_tele"))
        assertEquals(rotation, PersistSettings.camInfo.rotation)
    }
}
