package com.motorola.motcameradesktop

import android.view.WindowManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The cover-screen live preview on a phone without the vendor's cover display (Display.CLI_DISPLAY absent,
 * no lid state): ModuleControl adds no CliDualPreview here, so the test builds it as ModuleControl does and
 * hands it the HAL's commands.
 */
@RunWith(RobolectricTestRunner::class)
class CliDualPreviewTest {
    private fun halCommand(preview: CliDualPreview) {
        assertTrue(preview.handleCommand(JSONObject("""{"request":{"android.control.zoomRatio":[1.0]}}"""), JSONObject()))
        Device.idle()
    }

    @Test
    fun openWithoutCoverDisplayTurnsBackOffReleasingTheWakeLockAndCloseStopsIt() {
        Device.setUp()
        CameraStatus.cacheCameraCharacteristics(Device.context)
        val preview = CliDualPreview(Device.context, "0")
        halCommand(preview)
        // Live preview off: the machine stays off and takes no wake lock.
        assertEquals(null, ShadowPowerManager.getLatestWakeLock())

        // The user turns live preview on in the phone panel; the next HAL command opens it.
        CliDualPreview.cliPreviewEn = true
        try {
            halCommand(preview)
            val lock = ShadowPowerManager.getLatestWakeLock()
            assertEquals("motcamdesktop:cameracli:main", shadowOf(lock).tag)
            // Taken on the way to the cover display, given back when it is found missing.
            assertEquals(1, shadowOf(lock).timesHeld)
            assertFalse(lock.isHeld)
            assertFalse(preview.isCliDualPreviewOpen)
            val wm = Device.context.getSystemService(WindowManager::class.java)
            assertEquals(0, Shadow.extract<ShadowWindowManagerImpl>(wm).views.size)
            assertTrue(Device.hal.toString(), Device.hal.none { it.contains("monitorStreamOrder") })

            // Once ModuleControl closes the module (camera closed) a command no longer opens it.
            preview.close()
            Device.idle()
            halCommand(preview)
            assertEquals(1, shadowOf(lock).timesHeld)
        } finally {
            CliDualPreview.cliPreviewEn = false
        }
    }
}
