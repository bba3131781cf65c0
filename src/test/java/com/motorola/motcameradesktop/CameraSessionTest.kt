/*
 * Drives ModuleService end to end under Robolectric. CameraBroadcasts sends the camera service's
 * OPEN and CLOSE broadcasts, creates one ModuleService controller or reuses it with the intent the
 * receiver produced, and polls the HAL and camera-service messages that Device records. The tests
 * check the filter commands the HAL sees, how long the foreground notification lasts, refused
 * opens, restoring a package's settings, and the allowlist pushed on close. Every test begins with
 * Device.setUp, and it waits through the helpers because the service does its work on executors.
 */
package com.motorola.motcameradesktop

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.motcameradesktop.db.entity.AppInfo
import com.motorola.motcameradesktop.db.entity.PhoneMode
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The camera service's side of a session: it broadcasts OPEN and CLOSE to CameraUpdateIntent, and
 * Android starts ModuleService (one instance while it runs) with the intent the receiver made.
 */
class CameraBroadcasts {
    private var service: ServiceController<ModuleService>? = null
    /**
     * Incremented for each command, so every startCommand gets a new start id, as Android gives a
     * running service.
     */
    private var startId = 0
    val moduleService: ModuleService get() = service!!.get()

    fun send(action: String, vararg extras: Pair<String, Any>) {
        val intent = Intent("com.motorola.motcameradesktop.action.$action")
            .setComponent(ComponentName(Device.context, CameraUpdateIntent::class.java))
        // Booleans and ints keep their type as extras; any other value is put as its string.
        extras.forEach { (k, v) ->
            when (v) { is Boolean -> intent.putExtra(k, v); is Int -> intent.putExtra(k, v); else -> intent.putExtra(k, v.toString()) }
        }
        Device.context.sendBroadcast(intent)
        Device.idle()
        // nextStartedService takes the intent that the broadcast receiver passed to startService.
        val started = shadowOf(Device.context as Application).nextStartedService
        // The service is built and created only on the first send; later sends reuse that
        // controller, matching a single running instance.
        val controller = service ?: Robolectric.buildService(ModuleService::class.java, started).create()
        service = controller
        controller.withIntent(started).startCommand(0, ++startId)
    }

    fun open(cameraId: String, pkg: String = APP, vararg extras: Pair<String, Any>) =
        send("OPEN", "cameraId" to cameraId, "package" to pkg, *extras)

    fun close(cameraId: String, pkg: String = APP) = send("CLOSE", "cameraId" to cameraId, "package" to pkg)

    /** Runs the loopers until [done] holds; the app's executors work meanwhile. */
    fun waitFor(what: String, done: () -> Boolean) {
        // A ten-second limit; each pass runs the loopers for 50 ms so that posted work and
        // executor results can land.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Device.idle(50)
        }
    }

    /** The HAL's filter command that ends a session's open (modules set) or close (empty). */
    fun waitForFilters(count: Int) = waitFor("filter command $count") { Device.hal.count { it.contains("filter-requests") } >= count }

    /** Opens a session and waits until its modules are set up; [endSession] ends it. */
    fun session(cameraId: String, pkg: String) {
        open(cameraId, pkg)
        // An empty filter command follows a close, so the wait needs the last HAL message to be a
        // non-empty filter command.
        waitFor("modules set up") { Device.hal.lastOrNull()?.let { it.contains("filter-requests") && it != EMPTY_FILTERS } == true }
    }

    fun endSession(cameraId: String, pkg: String) {
        close(cameraId, pkg)
        waitFor("filters cleared") { Device.hal.lastOrNull() == EMPTY_FILTERS }
        awaitService()
    }

    /** Waits until ModuleService has run the commands it was given, and their notification update. */
    fun awaitService() {
        // Reads the service's private executor by reflection, submits an empty task and blocks on
        // its result, then idles the loopers so that work posted by the commands runs.
        val executor = ModuleService::class.java.getDeclaredField("executor").apply { isAccessible = true }
        (executor.get(moduleService) as java.util.concurrent.ExecutorService).submit {}.get()
        Device.idle()
    }

    companion object {
        const val APP = "com.example.app"
        /**
         * The exact message the HAL receives when no module asks for metadata; endSession compares
         * the last HAL message with it as a whole.
         */
        const val EMPTY_FILTERS = """{"filter-requests":[],"filter-results":[]}"""
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraSessionTest {
    private val phone = CameraBroadcasts()
    private val db get() = SettingsDatabase.get(Device.context).appInfoDao()
    private fun filterCommands() = Device.hal.count { it.contains("filter-requests") }

    @Before
    fun setUp() = Device.setUp()

    @Test
    fun openSendsTheModulesFiltersToTheHalAndCloseClearsThem() {
        phone.open("0")
        phone.waitForFilters(1)
        val filters = Device.hal.last()
        // The face-detect mode key must come first in the request list, not merely appear in it.
        assertTrue(filters, filters.contains("\"filter-requests\":[\"android.statistics.faceDetectMode\""))
        assertTrue(filters, filters.contains("android.control.zoomRatio") && filters.contains("android.statistics.faceRectangles"))
        phone.close("0")
        phone.waitForFilters(2)
        assertEquals(CameraBroadcasts.EMPTY_FILTERS, Device.hal.last())
    }

    @Test
    fun theNotificationStaysUntilNoCameraRemains() {
        phone.open("0")
        phone.waitForFilters(1)
        val shadow = shadowOf(phone.moduleService)
        assertEquals("camera_desktop_channel_id", shadow.lastForegroundNotification.channelId)
        // Closing a camera that was never opened must leave the notification up, because camera 0
        // is still open.
        phone.close("1")
        phone.awaitService()
        assertFalse(shadow.isForegroundStopped)
        phone.close("0")
        phone.awaitService()
        assertTrue(shadow.isForegroundStopped && shadow.notificationShouldRemoved)
    }

    @Test
    fun aSecondCameraAndAnIdMissingFromTheDeviceTableAreRefused() {
        phone.session("0", CameraBroadcasts.APP)
        phone.open("1", REFUSED)
        phone.awaitService()
        // No HAL message may carry camera 1 as originalId, because the second open is refused
        // while camera 0's session runs.
        assertTrue(Device.hal.none { it.contains("\"originalId\":1") })
        phone.endSession("0", CameraBroadcasts.APP)
        // The HAL moves camera 0 to 9, which berlin does not have.
        Device.halReply = { if (it.contains("overrideId")) """{"overrideId":9}""" else "{}" }
        phone.open("0", REFUSED)
        phone.awaitService()
        Device.halReply = { "{}" }
        // Only the open and the close of the first session reached the HAL, so the open whose id
        // the HAL remapped sent no filters.
        assertEquals(2, filterCommands())
        // A refused open stores no AppInfo row for its package.
        assertNull(db.getAppInfoFromPackage(REFUSED))
    }

    @Test
    fun aPhoneModeOpenNeedsPhoneModeEnabledForTheApp() {
        phone.open("1", PHONE_APP, "desktopPhoneMode" to true, "displayId" to 0)
        phone.awaitService()
        // Without an AppInfo row that enables phone mode, the open sends no filter command.
        assertEquals(0, filterCommands())
        db.insert(AppInfo(packageName = PHONE_APP, phoneMode = PhoneMode.VC_EFFECTS_ENABLED))
        phone.session("1", PHONE_APP)
        phone.endSession("1", PHONE_APP)
    }

    @Test
    fun openRestoresTheSettingsStoredForThePackage() {
        phone.session("4", STORED)
        PersistSettings.camInfo.rotation = 90
        PersistSettings.camInfo.selectedSensor = CameraStatus.SensorType.SENSOR_TELE
        PersistSettings.camInfo.trackingEn = true
        phone.endSession("4", STORED)
        val stored = db.getAppInfoCamerasFromPackage(STORED).cameraInfoList.single { it.cameraName == "4" }
        assertEquals(listOf(90, CameraStatus.SensorType.SENSOR_TELE, true), stored.run { listOf(rotation, selectedSensor, trackingEn) })
        phone.session("4", OTHER)
        phone.endSession("4", OTHER)
        phone.session("4", STORED)
        // After another package used camera 4, the stored package gets its own row back, with the
        // open count raised to 2 by its second open.
        assertEquals(stored.copy(cameraOpenCount = 2), PersistSettings.camInfo)
        // The restored rotation of 90 reaches the HAL in the reply to a capture request.
        assertTrue(Device.fromHal("""{"request":{}}""")!!.contains("\"com.lenovo.moto.motc2d.Rotation\":[90]"))
        phone.endSession("4", STORED)
    }

    /** The last allowlist the camera service received: package to feature mode. */
    private fun allowlist(): Map<String, String> {
        // The allowlist arrives as the last two camera-service messages: the packages, then their
        // modes, each joined by semicolons, and the two lists are paired by position.
        val (apps, modes) = Device.cameraService.takeLast(2).map { JSONObject(it).getJSONObject("proxy-message") }
        assertEquals(listOf("desktop-phone-allowlist", "desktop-phone-allow-featurelist"), listOf(apps, modes).map { it["message"] })
        return apps.getString("extra").split(";").zip(modes.getString("extra").split(";")).toMap()
    }

    @Test
    fun closeWithAllowListUpdatePushesTheAllowlistToTheCameraService() {
        db.insert(AppInfo(packageName = "com.example.vc", phoneMode = PhoneMode.VC_EFFECTS_ENABLED))
        db.insert(AppInfo(packageName = "com.example.cli", phoneMode = PhoneMode.CLI_PREVIEW_ENABLED))
        phone.send("CLOSE", "allowListUpdate" to true)
        phone.waitFor("the allowlist") { Device.cameraService.size == 2 }
        assertEquals("VC_EFFECTS_ENABLED_LOWRESC2Dx2", allowlist()["com.example.vc"])
        assertEquals("CLI_PREVIEW_ENABLED_NO_OVERRIDE_NO_FRONT_LOWRESC2Dx1", allowlist()["com.example.cli"])
        // With video-call effects switched off only the live-preview app stays.
        Util.setPhoneModeEnabled(Device.context, false)
        phone.send("CLOSE", "allowListUpdate" to true)
        phone.waitFor("the second allowlist") { Device.cameraService.size == 4 }
        // The apps extra ends with a semicolon, and Kotlin's split keeps the empty last segment,
        // which gives the empty key.
        assertEquals(listOf("com.example.cli", ""), allowlist().keys.toList())
        Util.setPhoneModeEnabled(Device.context, true)
    }

    private companion object {
        const val REFUSED = "com.example.refused"
        const val PHONE_APP = "com.example.call"
        const val OTHER = "com.example.other"
        const val STORED = "com.example.stored"
    }
}
