/*
 * Drives the desktop camera panel end to end. Tests send the app's broadcasts to
 * CameraUpdateIntent and CameraAccessIntent, hand every service start the app asks for to a single
 * ModuleService controller, and poll the main looper until the expected windows appear on a
 * 1920x1080 mdpi desktop display added in setUp. The SystemUiIcons shadow records the
 * PendingIntent each icon slot would send, so a test can read the camera icon's action and fire it
 * as a click. The panel and tooltip are placed from the icon rectangle set through
 * SystemIconProvider, so tests set it before opening. tearDown closes the app and any camera a
 * test opened, then waits until every camera is closed and no window is left.
 */
package com.motorola.motcameradesktop

import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.display.DisplayManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.motorola.hardware.camera.desktop.CameraDesktopHelper
import com.motorola.motcameradesktop.db.SettingsDatabase
import com.motorola.systemui.desk.SystemIconProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

/** The desktop panel beside the camera icon, opened and closed from the icon's broadcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DesktopPanelTest.SystemUiIcons::class])
class DesktopPanelTest {
    /** The desktop SystemUI's side of the platform icon helper: the PendingIntent each slot's icon sends. */
    @Implements(CameraDesktopHelper::class)
    class SystemUiIcons {
        /**
         * Stands in for the platform helper and keeps only the intent, keyed by slot. A later call
         * for the same slot overwrites the earlier one, so icons["camera"] holds the intent the
         * app set last.
         */
        @Implementation
        fun addDesktopIcon(context: Context, slot: String, displayId: Int, icon: Int, flags: Int,
                           description: String?, intent: PendingIntent) { icons[slot] = intent }

        /**
         * Dropping the slot makes iconAction() return null once the app removes the camera icon.
         */
        @Implementation
        fun removeDesktopIcon(context: Context, slot: String, displayId: Int) { icons.remove(slot) }

        /**
         * Kept in a companion because Robolectric creates the shadow instances itself. The
         * concurrent map lets the app's threads write icons while the test thread polls them.
         */
        companion object { val icons = ConcurrentHashMap<String, PendingIntent>() }
    }

    /**
     * In desktop pixels the icon is 40 px square with its centre x at 1020 and its bottom at 1080,
     * the display's bottom edge. The position checks below are derived from these numbers.
     */
    private val icon = Rect(1000, 1040, 1040, 1080)
    /**
     * Id of the desktop display added in setUp; windows() reads the app's windows from this
     * display only.
     */
    private var desktop = 0
    private lateinit var systemUi: SystemIconProvider
    /**
     * One controller for every start request, because Android keeps a single running
     * ModuleService. It stays null until the first request, and state set in the service survives
     * between commands.
     */
    private var service: ServiceController<ModuleService>? = null
    /**
     * Set by openPanelWithCamera so tearDown can broadcast CLOSE for that id; it stays null in
     * tests that open no camera.
     */
    private var camera: String? = null

    @Before
    fun setUp() {
        // Runs before anything else, because it registers the cameras and the HAL handlers the app
        // talks to once a broadcast arrives.
        Device.setUp()
        // At mdpi one dp is one pixel, so the panel and tooltip widths in dp can be compared
        // directly with pixel positions.
        desktop = ShadowDisplayManager.addDisplay("w1920dp-h1080dp-mdpi")
        shadowOf(Device.context.getSystemService(DisplayManager::class.java).getDisplay(desktop)).setFlags(0x40)
        // Registers SystemUI's icon provider under its authority; tests place the camera icon
        // through it with setIconPosition.
        systemUi = Robolectric.setupContentProvider(SystemIconProvider::class.java, SystemIconProvider.AUTHORITY)
    }

    /** Sends a broadcast to [receiver], then plays Android: starts the services it asked for. */
    private fun broadcast(receiver: Class<*>, action: String, vararg extras: Pair<String, String>) {
        // The explicit component delivers the broadcast straight to that receiver class.
        val intent = Intent(action).setComponent(ComponentName(Device.context, receiver))
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        Device.context.sendBroadcast(intent)
        // Idling lets the receiver run, and its service start requests queue on the shadow
        // application until startServices replays them.
        Device.idle()
        startServices()
    }

    /** Starts every service the app asked for, on the one ModuleService Android keeps running. */
    private fun startServices() {
        // Drains nextStartedService until it returns null. Each intent goes to the same controller
        // with start flags 0 and start id 1.
        val app = shadowOf(Device.context as Application)
        while (true) {
            val intent = app.nextStartedService ?: break
            // Only the first intent creates the service; later intents reuse the controller.
            val controller = service ?: Robolectric.buildService(ModuleService::class.java, intent).create()
            service = controller
            controller.withIntent(intent).startCommand(0, 1)
        }
    }

    /** Runs the main looper until [done] holds, while the app's threads work. */
    private fun until(done: () -> Boolean) {
        // A 60-second cap, so a window that never appears fails with "timed out" instead of
        // hanging the run.
        val end = System.currentTimeMillis() + 60000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each round idles and sleeps 20 ms so background threads can post work, then starts
            // any services the app asked for in the meantime.
            Device.idle(20)
            startServices()
        }
    }

    private fun windows(): List<View> {
        val display = Device.context.getSystemService(DisplayManager::class.java).getDisplay(desktop)
        // Uses a display context's window manager so only windows on the desktop display are
        // counted.
        val wm = Device.context.createDisplayContext(display).getSystemService(WindowManager::class.java)
        return Shadow.extract<ShadowWindowManagerImpl>(wm).views
    }

    /** A finger drags [bar] to [progress]. */
    private fun drag(bar: SeekBar, progress: Int) {
        // Maps progress onto the track between the paddings. Example: width 300, paddings 10 and
        // 10, max 100, progress 50 gives 10 + 280 × 0.5 = 150.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress / bar.max.toFloat()
        // Down and up at the same point and no move in between, so the bar jumps straight to the
        // touched position.
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.height / 2f)
        touch(bar, MotionEvent.ACTION_UP, x, bar.height / 2f)
    }

    /** A finger taps the control [id] of [panel], which must be shown and enabled. */
    private fun tap(panel: View, id: Int) {
        val view = panel.findViewById<View>(id)
        // Fails the test if the control is hidden or disabled, because a user could not tap it
        // then.
        assertTrue(view.isShown && view.isEnabled)
        view.performClick()
        // Idling afterwards lets work the click posted to the main looper finish before the test
        // asserts.
        Device.idle()
    }

    /**
     * Down time, event time and meta state are all 0; only the action and coordinates vary between
     * calls.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    /**
     * Gives null while the app has no camera icon, otherwise the action of the intent a click on
     * the icon would send.
     */
    private fun iconAction() = SystemUiIcons.icons["camera"]?.let { shadowOf(it).savedIntent.action }

    /** Opens camera [id] for [app] the way the camera service announces it, then the panel from the icon. */
    private fun openPanelWithCamera(id: String, app: String): View {
        camera = id
        // The icon is placed before the camera opens, so the panel opened from the icon has a
        // position.
        systemUi.setIconPosition("camera", desktop, icon)
        broadcast(CameraUpdateIntent::class.java, "$ACTION.OPEN", "cameraId" to id, "package" to app)
        // While a camera is open and the panel is closed, the icon offers OPEN_APP; clicking
        // before then would send a different action.
        until { iconAction() == "$ACTION.OPEN_APP" }
        SystemUiIcons.icons["camera"]!!.send()
        // Waits until the preview's texture view is shown, not only until a window is added, so
        // callers get a laid-out panel.
        until { windows().isNotEmpty() && windows()[0].findViewById<View>(R.id.textureView).isShown }
        return windows()[0]
    }

    @After
    fun tearDown() {
        // Closes the panel first, then the camera if the test opened one.
        broadcast(CameraAccessIntent::class.java, "$ACTION.CLOSE_APP")
        camera?.let { broadcast(CameraUpdateIntent::class.java, "$ACTION.CLOSE", "cameraId" to it) }
        // Leaves no open camera and no window behind for the next test.
        until { CameraStatus.allCamerasClosed() && windows().isEmpty() }
    }

    @Test
    fun openAppShowsThePanelBesideTheIconAndCloseAppRemovesIt() {
        // Before SystemUI has placed the icon there is no position: no panel, and a later open works.
        broadcast(CameraAccessIntent::class.java, "$ACTION.OPEN_APP", "package" to "com.example.app")
        // Waits for the icon to exist, so the empty window list below shows that nothing opened,
        // not that the app is still working.
        until { iconAction() != null }
        assertTrue(windows().isEmpty())

        systemUi.setIconPosition("camera", desktop, icon)
        // Same request again, now with an icon position and the desktop launch mode.
        broadcast(CameraAccessIntent::class.java, "$ACTION.OPEN_APP", "package" to "com.example.app",
            "launch_mode" to "desktop")
        until { windows().isNotEmpty() }
        val panel = windows().single()
        assertNotNull(panel.findViewById(R.id.buttonClose))
        val params = panel.layoutParams as WindowManager.LayoutParams
        // 320dp panel + 32dp close icon at mdpi, centred on the icon; y is the icon's height above the bottom.
        assertEquals(1020 - 352 / 2, params.x)
        // y is 40, the icon's height measured up from the display's bottom.
        assertEquals(40, params.y)

        broadcast(CameraAccessIntent::class.java, "$ACTION.CLOSE_APP")
        until { windows().isEmpty() }
    }

    @Test
    fun theCameraIconOpensAndClosesThePanel() {
        openPanelWithCamera("0", "com.example.app")
        // With the panel open the icon's action turns to CLOSE_APP; sending it closes the panel
        // and turns the icon back to OPEN_APP.
        until { iconAction() == "$ACTION.CLOSE_APP" }
        SystemUiIcons.icons["camera"]!!.send()
        until { windows().isEmpty() && iconAction() == "$ACTION.OPEN_APP" }

        // Once the camera itself closes, the app removes the icon, so iconAction() falls to null.
        broadcast(CameraUpdateIntent::class.java, "$ACTION.CLOSE", "cameraId" to "0")
        until { iconAction() == null }
    }

    @Test
    fun faceTrackingAndZoomControlsChangeTheirSettings() {
        // Camera 4 is the berlin logical camera, which also offers the lens choice used in
        // panelButtonsChangeTheirSettings.
        val panel = openPanelWithCamera("4", "com.example.tracking")
        tap(panel, R.id.switchFaceTrack)
        assertTrue(PersistSettings.camInfo.trackingEn)
        // The stored values are not the bar positions: progress 3 gives subjectRoi 90 and progress
        // 2 gives subjectMovement 100.
        drag(panel.findViewById(R.id.seekBarFaceOccupy), 3)
        drag(panel.findViewById(R.id.seekBarFaceMovement), 2)
        assertEquals(90, PersistSettings.camInfo.subjectRoi)
        assertEquals(100, PersistSettings.camInfo.subjectMovement)

        tap(panel, R.id.switchFaceTrack)
        assertFalse(PersistSettings.camInfo.trackingEn)
        val reset = panel.findViewById<View>(R.id.buttonZoomReset)
        // With zoom at 0 there is nothing to reset, so the reset button starts disabled.
        assertFalse(reset.isEnabled)
        drag(panel.findViewById(R.id.seekBarZoom), 50)
        // The zoom slider's progress is stored unchanged as manualZoomVal.
        assertEquals(50, ManualZoomModule.manualZoomVal)
        assertTrue(reset.isEnabled)
        // A finger moves the zoomed region 20 px to the right.
        val roi = panel.findViewById<RoiView>(R.id.roiView)
        // Copied, so the comparison uses the rectangle as it was before the drag.
        val before = RectF(ManualZoomModule.manualZoomRect)
        // manualZoomRect is in fractions of the ROI view; multiplying by the view's size gives the
        // touch point in pixels.
        val x = before.centerX() * roi.width
        val y = before.centerY() * roi.height
        touch(roi, MotionEvent.ACTION_DOWN, x, y)
        touch(roi, MotionEvent.ACTION_MOVE, x + 20, y)
        touch(roi, MotionEvent.ACTION_UP, x + 20, y)
        // A 20 px drag shifts the left edge by 20 divided by the view width, checked to within
        // 0.001.
        assertEquals(before.left + 20f / roi.width, ManualZoomModule.manualZoomRect.left, 0.001f)

        // Reset returns zoom to 0 and disables the button again.
        tap(panel, R.id.buttonZoomReset)
        assertEquals(0, ManualZoomModule.manualZoomVal)
        assertFalse(reset.isEnabled)
    }

    @Test
    fun panelButtonsChangeTheirSettings() {
        val panel = openPanelWithCamera("4", "com.example.buttons")
        // Mute goes through image substitution, so ffEnable turns on instead of a separate mute
        // flag.
        tap(panel, R.id.buttonVideoMute)
        // The device's cameras take the image-substitution key, so mute is a freeze frame.
        assertTrue(ImageSubstitutionModule.ffEnable)
        drag(panel.findViewById(R.id.seekbarBlurBackgroundStrength), 2)
        assertEquals(2, ImageSubstitutionModule.blurStrength)
        // Shown only for the packages of R.array.audio_zoom_whitelist (none here); its click still counts.
        panel.findViewById<View>(R.id.buttonAudioZoom).performClick()
        assertTrue(PersistSettings.camInfo.audioSuppression)
        // Turning audio zoom on also shows the panel toast with the audio_zoom_on text.
        val toast = panel.findViewById<TextView>(R.id.textViewPanelToast)
        assertEquals(Device.context.getString(R.string.audio_zoom_on), toast.text.toString())
        assertTrue(toast.isShown)
        tap(panel, R.id.buttonRotate)
        // One tap of the rotate button gives 90.
        assertEquals(90, PersistSettings.camInfo.rotation)
        // The logical camera lets the user pick the lens.
        tap(panel, R.id.radioButtonUltraWide)
        assertEquals(CameraStatus.SensorType.SENSOR_UW, PersistSettings.camInfo.selectedSensor)

        tap(panel, R.id.buttonClose)
        until { windows().isEmpty() }
    }

    @Test
    fun mediacenterOpensThePanelThreeTimesThenTheTooltip() {
        // An OPEN_APP with launch mode "other" and no package starts no service, as the null check
        // below shows.
        Device.context.sendBroadcast(Intent("$ACTION.OPEN_APP").putExtra("launch_mode", "other")
            .setComponent(ComponentName(Device.context, CameraAccessIntent::class.java)))
        Device.idle()
        assertNull(shadowOf(Device.context as Application).nextStartedService)

        systemUi.setIconPosition("camera", desktop, icon)
        // The DAO's autoOpenCount counts the mediacenter opens for the package.
        val dao = SettingsDatabase.get(Device.context).appInfoDao()
        // Four opens: the first three each show the panel and then the tooltip; after the fourth
        // the loop breaks and no window is expected.
        for (n in 1L..4L) {
            broadcast(CameraAccessIntent::class.java, "$ACTION.OPEN_APP", "package" to "com.example.media",
                "launch_mode" to "mediacenter")
            // The count reaching n shows the app has handled this open.
            until { dao.getAppInfoCamerasFromPackage("com.example.media")?.appInfo?.autoOpenCount == n }
            Device.idle()
            if (n == 4L) break
            assertNotNull(windows().single().findViewById(R.id.buttonClose))
            // After 3 s the panel gives way to the tooltip, which closes itself 3 s later.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            until { windows().singleOrNull()?.findViewById<View>(R.id.tooltip) != null }
            // 240dp wide, centred on the icon, its height above the bottom.
            val tooltip = windows().single().layoutParams as WindowManager.LayoutParams
            // The tooltip is 240 dp wide, so centred on x 1020 it starts at 1020 − 120 = 900; y is
            // again the icon's 40 px height.
            assertEquals(listOf(1020 - 120, 40), listOf(tooltip.x, tooltip.y))
            // Another 3 s, and the tooltip closes itself.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            until { windows().isEmpty() }
        }
        // After the fourth open nothing is shown.
        assertTrue(windows().isEmpty())
    }

    @Test
    fun aMovedIconReopensThePanelForTheNewDisplaySize() {
        systemUi.setIconPosition("camera", desktop, icon)
        broadcast(CameraAccessIntent::class.java, "$ACTION.OPEN_APP", "package" to "com.example.app")
        until { windows().isNotEmpty() }
        // Kept to check below that a new window replaces it.
        val first = windows().single()

        // The desktop shrinks and SystemUI moves the icon: the panel re-opens centred on it, as tall as the
        // screen above the icon.
        systemUi.setIconPosition("camera", desktop, Rect(600, 460, 640, 500))
        // The new icon has centre x 620 and top 460 on a 1280x500 display.
        ShadowDisplayManager.changeDisplay(desktop, "w1280dp-h500dp")
        // Advances the main looper clock by 200 ms so delayed work the display change posted can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Compared by identity: the old window must be replaced, not resized in place.
        until { windows().singleOrNull().let { it != null && it !== first } }
        val params = windows().single().layoutParams as WindowManager.LayoutParams
        // 620 − 352 / 2 = 444, the 352 px panel centred on the new icon.
        assertEquals(620 - 352 / 2, params.x)
        // The height is the space above the icon: the display's 500 px minus the icon's 40 px,
        // 460.
        assertEquals(500 - 40, params.height)
    }

    companion object {
        /**
         * Prefix of every action the tests send or expect from the icon.
         */
        const val ACTION = "com.motorola.motcameradesktop.action"
    }
}
