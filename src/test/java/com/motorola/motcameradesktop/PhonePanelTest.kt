/*
 * Tests the floating phone-mode panel that ModuleService adds to a second display when an app
 * allowed in the settings database opens a camera. Each test stores the app's PhoneMode, sends
 * OPEN and CLOSE to CameraUpdateIntent with desktopPhoneMode and the display id, and passes the
 * started service intent to one ServiceController. await polls the main looper until the bubble or
 * tool windows appear or go, and stored reads back the per-camera settings the service saves.
 */
package com.motorola.motcameradesktop

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.view.View
import android.view.WindowManager
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.PhoneMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The floating panel over an app that uses the camera in phone mode (ModuleService commands 2 and 3). */
@RunWith(RobolectricTestRunner::class)
class PhonePanelTest {
    /**
     * One controller for all broadcasts, created on the first and reused after that.
     */
    private var service: ServiceController<ModuleService>? = null
    /**
     * Id of the added 400x800 dp display the panel windows are read from.
     */
    private var displayId = 0

    @Before
    fun setUp() {
        Device.setUp()
        // The phone's second screen the calling app is on.
        displayId = ShadowDisplayManager.addDisplay("w400dp-h800dp")
    }

    /** The user allowed the app in phone mode in the settings screen. */
    private fun allow(pkg: String, mode: PhoneMode) {
        // The same database row the settings screen writes: package and phone mode.
        SettingsDatabase.get(Device.context).appInfoDao().insert(AppInfo(packageName = pkg, phoneMode = mode))
    }

    private fun broadcast(action: String, cameraId: String, pkg: String) {
        // desktopPhoneMode and displayId go with every open and close, and the windows are looked
        // for on that display id.
        Device.context.sendBroadcast(Intent(action)
            .setComponent(ComponentName(Device.context, CameraUpdateIntent::class.java))
            .putExtra("cameraId", cameraId).putExtra("package", pkg)
            .putExtra("desktopPhoneMode", true).putExtra("displayId", displayId))
        Device.idle()
        val started = shadowOf(Device.context as android.app.Application).nextStartedService
        // The first broadcast creates the service; later ones deliver their intent to the running
        // instance.
        service = (service ?: Robolectric.buildService(ModuleService::class.java, started).create())
            .withIntent(started).startCommand(0, 1)
    }

    /** Runs the main looper until [done] holds (the service's threads post their work there), 10 s at most. */
    private fun <T> await(done: () -> T): T {
        // Caps the wait at 10 s.
        val end = System.currentTimeMillis() + 10000
        while (true) {
            Device.idle(20)
            // Returns as soon as done gives a value that is neither null nor false, or gives the
            // last value after 10 s so the caller's assertion fails. Example: await {
            // windows().isEmpty() } returns false once time runs out.
            done().let { if (it != null && it != false || System.currentTimeMillis() > end) return it }
        }
    }

    private fun windows(): List<View> {
        val display = Device.context.getSystemService(DisplayManager::class.java).getDisplay(displayId)
        val wm = Device.context.createDisplayContext(display).getSystemService(WindowManager::class.java)
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views
    }

    /**
     * Searches every window, since the bubble and the tool panel can be separate windows; null
     * when none holds the view.
     */
    private fun window(id: Int): View? = windows().firstNotNullOfOrNull { it.findViewById<View>(id) }

    /**
     * Null when the package or its camera has not been stored yet.
     */
    private fun stored(pkg: String, cameraId: String) = SettingsDatabase.get(Device.context).appInfoDao()
        .getAppInfoCamerasFromPackage(pkg)?.cameraInfoList?.find { it.cameraName == cameraId }

    @Test
    fun bubbleOpensThePanelWhoseToolChangesTheSettingAndCloseRemovesIt() {
        allow("com.example.call", PhoneMode.VC_EFFECTS_ENABLED)
        broadcast("com.motorola.motcameradesktop.action.OPEN", "0", "com.example.call")
        val bubble = await { window(R.id.bubbleButton) }
        assertNotNull("no bubble on display $displayId", bubble)
        // At first only the bubble is on the display.
        assertEquals(1, windows().size)

        bubble!!.performClick()
        // A click replaces the bubble with the tool panel.
        assertTrue(window(R.id.bubbleButton) == null && window(R.id.toolGrouping) != null)
        val tracking = window(R.id.imageSubjectTracking)!!
        // VC_EFFECTS_ENABLED shows the subject tracking tools.
        assertEquals(View.VISIBLE, window(R.id.toolGroupSubjectTracking)!!.visibility)
        tracking.performClick()
        // Activated marks the tool as switched on.
        assertTrue(tracking.isActivated)

        broadcast("com.motorola.motcameradesktop.action.CLOSE", "0", "com.example.call")
        assertTrue(await { windows().isEmpty() })
        // The choice is stored with the app's camera.
        assertTrue(await { stored("com.example.call", "0")?.trackingEn == true })
    }

    @Test
    fun liveViewOnlyAppGetsThePanelOnlyWithABackCameraAndWithoutEffectTools() {
        allow("com.example.live", PhoneMode.CLI_PREVIEW_WITH_VC_EFFECTS_ENABLED)
        // Video call effects switched off in the features settings: the app keeps only the live preview.
        Util.setPhoneModeEnabled(Device.context, false)
        try {
            // Camera 1 is berlin's front camera, so this app gets no panel.
            broadcast("com.motorola.motcameradesktop.action.OPEN", "1", "com.example.live")
            // The service stores the app's camera when it is done with the command.
            assertNotNull(await { stored("com.example.live", "1") })
            Device.idle()
            // No window, neither bubble nor panel, for the front camera.
            assertEquals(emptyList<View>(), windows())
            broadcast("com.motorola.motcameradesktop.action.CLOSE", "1", "com.example.live")

            // Camera 0 faces back, so the bubble appears.
            broadcast("com.motorola.motcameradesktop.action.OPEN", "0", "com.example.live")
            await { window(R.id.bubbleButton) }!!.performClick()
            // Without video call effects, the tracking and mute tool groups are gone.
            assertEquals(View.GONE, window(R.id.toolGroupSubjectTracking)!!.visibility)
            assertEquals(View.GONE, window(R.id.toolGroupMuteCamera)!!.visibility)
            broadcast("com.motorola.motcameradesktop.action.CLOSE", "0", "com.example.live")
            await { windows().isEmpty() }
        } finally {
            Util.setPhoneModeEnabled(Device.context, true)
        }
    }

    @Test
    fun configChangeRebuildsTheOpenPanelAsTheBubbleButARotationLeavesIt() {
        allow("com.example.conf", PhoneMode.VC_EFFECTS_ENABLED)
        broadcast("com.motorola.motcameradesktop.action.OPEN", "0", "com.example.conf")
        await { window(R.id.bubbleButton) }!!.performClick()
        // Applies new resource qualifiers and passes the resulting configuration to the service as
        // Android would.
        fun change(qualifiers: String) {
            RuntimeEnvironment.setQualifiers(qualifiers)
            service!!.get().onConfigurationChanged(Configuration(Device.context.resources.configuration))
            Device.idle()
        }
        // A turn to landscape leaves the open tool panel in place.
        change("+land")
        assertNotNull(window(R.id.toolGrouping))
        change("+night")
        // A night-mode change rebuilds the panel as the bubble, and only one window remains.
        assertNotNull(window(R.id.bubbleButton))
        assertEquals(1, windows().size)
        broadcast("com.motorola.motcameradesktop.action.CLOSE", "0", "com.example.conf")
        assertTrue(await { windows().isEmpty() })
    }
}
