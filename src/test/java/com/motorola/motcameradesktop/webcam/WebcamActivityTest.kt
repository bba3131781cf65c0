/*
 * Drives the webcam activity in Robolectric while the test plays the camera service, the webcam
 * HAL and the desktop host's wireless webcam service. setUp gives every camera two PRIVATE output
 * sizes, binds the host's service name to a WirelessWebcamService instance, and registers a HAL
 * callback that records each command, creates a surface on request and answers the stream
 * configuration. start launches the activity and hands its preview TextureView a SurfaceTexture;
 * cameraServiceReports sends an open or close broadcast and then runs the ModuleService that the
 * receiver started. end destroys each started activity and reports each recorded open as closed.
 */
package com.motorola.motcameradesktop.webcam

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Looper
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import com.google.android.material.slider.Slider
import com.motorola.hardware.camera.desktop.V2.CallbackHandler
import com.motorola.hardware.camera.desktop.V2.CameraDesktopHelperV2
import com.motorola.mobiledesktop.WirelessWebcamService
import com.motorola.motcameradesktop.CameraUpdateIntent
import com.motorola.motcameradesktop.DesktopPanelTest.SystemUiIcons
import com.motorola.motcameradesktop.Device
import com.motorola.motcameradesktop.ModuleService
import com.motorola.motcameradesktop.R
import com.motorola.systemui.desk.SystemIconProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDisplayManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The webcam screen, started as the desktop host starts it, with the device played by the test. */
@RunWith(RobolectricTestRunner::class)
class WebcamActivityTest {
    /**
     * The HAL callback is registered on this helper in setUp, and fromHal sends events through the
     * same helper to the app's client.
     */
    private val helper = CameraDesktopHelperV2()
    /**
     * Tests read the messages this service sent and its frames surface, and issue wireless peer
     * commands to the app through it.
     */
    private val host = WirelessWebcamService()
    /**
     * A CopyOnWriteArrayList, so the HAL callback can append while the test iterates without a
     * ConcurrentModificationException.
     */
    private val webcamHal: MutableList<String> = CopyOnWriteArrayList()
    // The app's singletons outlive a test: end what a test started.
    private val started = ArrayList<ActivityController<WebcamActivity>>()
    /**
     * Each (cameraId, package) reported as OPEN, kept so end can report each one as closed.
     */
    private val opened = ArrayList<Pair<String, String>>()

    @Before
    fun setUp() {
        // On a device an activity's context belongs to its display (Activity.getDisplay()).
        System.setProperty("robolectric.createActivityContexts", "true")
        Device.setUp()
        val manager = Device.context.getSystemService(CameraManager::class.java)
        // The HAL answers 1280x720 below, and the app's create-surface request in the first test
        // asks for exactly that size, so it must be among the camera's outputs.
        val sizes = StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, Size(1920, 1080))
            .addOutputSize(ImageFormat.PRIVATE, Size(1280, 720)).build()
        manager.cameraIdList.forEach {
            // Each camera id the shadow CameraManager lists gets the same map.
            shadowOf(manager.getCameraCharacteristics(it)).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes)
        }
        // The desktop host's wireless webcam service, which the app binds.
        shadowOf(Device.context as Application).setComponentNameAndServiceForBindService(
            ComponentName("com.motorola.mobiledesktop", WirelessWebcamService::class.java.name), host)
        // The webcam HAL: its USB stream configuration, and the surface it creates on request.
        helper.setupHelperForClient(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL, CallbackHandler { cmd ->
            webcamHal.add(cmd)
            // On create-surface the callback sets the HAL client's surface before it returns.
            if (cmd.contains("create-surface")) helper.setSurface(CameraDesktopHelperV2.CLIENT_WEBCAM_HAL, Surface(SurfaceTexture(1)))
            // This if-expression is the callback's return value: the JSON configuration for
            // get-stream-config and "{}" for every other command, create-surface included.
            if (cmd.contains("get-stream-config")) """{"width":1280,"height":720,"v4l2-format":"NV12","fps":30,"buffer-count":4}""" else "{}"
        })
    }

    private fun start(wireless: Boolean = false): ActivityController<WebcamActivity> {
        // wireless sets ready_for_wireless_webcam, which the wireless tests pass as true.
        val intent = Intent(Device.context, WebcamActivity::class.java).putExtra("ready_for_wireless_webcam", wireless)
        // Each controller is added to started so end can destroy it.
        val controller = Robolectric.buildActivity(WebcamActivity::class.java, intent).setup().also { started.add(it) }
        // The renderer's part: the preview TextureView gets its SurfaceTexture on first draw.
        val texture = controller.get().findViewById<TextureView>(R.id.webcamTexture)
        texture.setSurfaceTexture(SurfaceTexture(0))
        // setSurfaceTexture alone does not notify the listener, so the test calls it by hand with
        // a 1080x1920 size; ?. skips the call when the activity set no listener.
        texture.surfaceTextureListener?.onSurfaceTextureAvailable(texture.surfaceTexture!!, 1080, 1920)
        Device.idle(300)
        return controller
    }

    /**
     * The grant is made on the application, so the activity's later permission checks see it; most
     * tests grant before start, and the first grants only after the request.
     */
    private fun grantCamera() = shadowOf(Device.context as Application).grantPermissions(Manifest.permission.CAMERA)

    /** The camera service tells the app of a camera opened or closed (CameraUpdateIntent, then ModuleService). */
    private fun cameraServiceReports(action: String, id: String, pkg: String) {
        // Only OPEN reports are recorded, so end closes each camera exactly once.
        if (action == "OPEN") opened.add(id to pkg)
        // The explicit component delivers the broadcast straight to the CameraUpdateIntent
        // receiver.
        Device.context.sendBroadcast(Intent("com.motorola.motcameradesktop.action.$action")
            .setComponent(ComponentName(Device.context, CameraUpdateIntent::class.java)).putExtra("cameraId", id).putExtra("package", pkg))
        Device.idle()
        // The sequence drains the started-service queue until nextStartedService gives null, and
        // last() keeps the most recent intent, the one the receiver just started; it throws
        // NoSuchElementException if the receiver started nothing.
        val started = generateSequence { shadowOf(Device.context as Application).nextStartedService }.last() // the receiver's
        // Robolectric does not run a started service itself, so the test builds ModuleService with
        // that intent and calls onCreate and then onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(ModuleService::class.java, started).create().startCommand(0, 1)
        Device.idle(1000)
    }

    @After
    fun end() {
        // Activities are destroyed first; each recorded open is then reported closed through the
        // same broadcast path.
        started.forEach { it.destroy() }
        opened.forEach { (id, pkg) -> cameraServiceReports("CLOSE", id, pkg) }
    }

    /**
     * Reads one setting row by name and takes column 2 as its value; gives null when the provider
     * returns no cursor or no row.
     */
    private fun setting(item: String): String? = Device.context.contentResolver.query(
        Uri.parse("content://com.motorola.motcameradesktop.SettingsContentProvider/setting_status/$item"), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(2) else null }

    /**
     * Advances the main looper's clock by ms and runs what was posted within that time, so
     * later(1000) after stream-stop reaches the activity's one-second idle finish.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Sends an event as the HAL to the webcam app's client and returns the app's reply string,
     * such as {"success":true}.
     */
    private fun fromHal(event: String) =
        helper.setCommandsToClient(CameraDesktopHelperV2.CLIENT_WEBCAM_APP, """{"event":"$event"}""")

    @Test
    fun webcamAsksForTheCameraThenStreamsItToTheHal() {
        val controller = start()
        val activity = controller.get()
        // Without the grant, start requests only CAMERA and sends nothing to the camera service.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(Device.cameraService.isEmpty())

        grantCamera()
        // The pause and resume stand for the permission dialog, so the grant is seen when the
        // activity resumes.
        controller.pause().resume() // the permission dialog came and went
        Device.idle(300)
        assertEquals(listOf(false, true, false).map { """{"desktop-override":$it}""" }, Device.cameraService) // paused, opening, opened
        assertTrue(activity.cameraService.isCameraOpen())
        // take(2) checks order as well as content: the configuration is asked for first, and the
        // surface request reuses its 1280x720 NV12 at 30 fps with consumer-usage 0.
        assertEquals(listOf("""{"get-stream-config":true}""",
            """{"create-surface":{"width":1280,"height":720,"consumer-usage":0,"v4l2-format":"NV12","fps":30}}"""), webcamHal.take(2))

        assertEquals("""{"success":true}""", fromHal("stream-start"))
        Device.idle(300)
        assertTrue(activity.cameraService.isCameraStreaming)
        assertEquals("""{"success":true}""", fromHal("stream-stop"))
        later(1000)
        assertTrue(activity.isFinishing) // idle a second after the stream stopped

        // Pausing closes the camera, and the last command ends the desktop override.
        controller.pause()
        assertFalse(activity.cameraService.isCameraOpen())
        assertEquals("""{"desktop-override":false}""", Device.cameraService.last())
    }

    @Test
    fun toolsChangeTheSettingsAndBackEntersPictureInPicture() {
        grantCamera()
        // Activity.getPreferences uses a file named after the activity's class name relative to
        // the package, which is this name, so facing 1 is already in place at start; commit writes
        // it synchronously.
        Device.context.getSharedPreferences("webcam.WebcamActivity", 0).edit().putInt("facing", 1).commit()
        val activity = start().get()
        // Camera 4 is reported as opened by the app's own package, which the webcam accepts as its
        // camera.
        cameraServiceReports("OPEN", "4", Device.context.packageName)
        // With inside nonzero the id is looked up within that container, for ids such as imgClose
        // that occur in more than one panel.
        fun view(id: Int, inside: Int = 0): View = (if (inside == 0) activity.window.decorView else activity.findViewById(inside)).findViewById(id)
        fun click(id: Int, inside: Int = 0) { view(id, inside).performClick(); Device.idle(100) }
        // ACTION_DOWN at x 0 and ACTION_UP at the slider's width move the value to the end of its
        // track, which gives the end values checked below.
        fun drag(id: Int) = (view(id) as Slider).run { // a drag from the start to the end of the track
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, width.toFloat(), 0f, 0))
            Device.idle(100)
        }

        click(R.id.webcamTorch)
        assertTrue(view(R.id.webcamToolGroupTorch).isSelected)
        click(R.id.webcamSubjectTracking)
        click(R.id.switchFaceTrack)
        drag(R.id.seekBarFaceMovement)
        drag(R.id.seekBarFaceOccupy)
        click(R.id.imgClose, R.id.webcamSubTrackClose)
        assertEquals(listOf("1", "2", "3"), listOf("camera_subject_tracking", "camera_subject_tracking_movement", "camera_subject_tracking_roi").map(::setting))
        click(R.id.switchFaceTrack) // tracking off again: it locks the camera choice
        click(R.id.webcamSelect)
        drag(R.id.seekBarCamSelect)
        drag(R.id.seekBarCamZoom)
        click(R.id.imgClose, R.id.webcamCameraSelectClose)
        click(R.id.webcamBackground)
        drag(R.id.seekBarBlurStrength)
        click(R.id.imgClose, R.id.webcamToolBackgroundEffectClose)
        // Camera select, zoom and blur strength at the end of their tracks read back_tele, 100 and
        // 3.
        assertEquals(listOf("back_tele", "100", "3"), listOf("camera_select", "camera_zoom", "camera_blur_strength").map(::setting))

        click(R.id.webcamVideoMute) // freeze is supported: the freeze page opens
        click(R.id.freezeFrameStillBtnImg)
        assertEquals("1", setting("camera_freeze"))
        click(R.id.webcamVideoMute) // a second press ends the freeze
        click(R.id.webcamVideoMute)
        click(R.id.freezeFrameLoopBtnImg) // 3 s countdown, then 5 s of loop capture
        // Four seconds is past the 3 s countdown and inside the loop capture, so recording is on
        // and freeze is off.
        later(4000)
        assertEquals(listOf("0", "1"), listOf("camera_freeze", "camera_freeze_loop_record").map(::setting))
        // Five more seconds make 9 s, past 3 + 5, so the loop is stored and recording has stopped.
        later(5000)
        assertEquals(listOf("1", "0"), listOf("camera_freeze_loop", "camera_freeze_loop_record").map(::setting))

        // Facing toggles from the saved 1 to 0, read back from the same preferences file.
        click(R.id.webcamFacing)
        assertEquals(0, activity.getPreferences(0).getInt("facing", -1))
        // Back enters picture-in-picture instead of finishing the activity.
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun refusesWhenAnotherAppHoldsTheDesktopCamera() {
        grantCamera()
        // The open is reported before start, so the activity finds camera 0 already held by
        // another package when it starts.
        cameraServiceReports("OPEN", "0", "com.example.app")
        val activity = start(wireless = true).get()
        assertEquals(activity.getString(R.string.camera_failure_opened_in_another_app), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // No desktop-override command at all means the activity never tried to open the camera.
        assertTrue(Device.cameraService.none { it.contains("desktop-override") })
        // The exact list shows the peer got one message and nothing else.
        assertEquals(listOf("""{"ver":1,"cmd":65535,"code":1}"""), host.sent) // the wireless peer is told
    }

    @Test
    fun wirelessPeerCommandsChangeTheCameraAndAnswerWithTheStatus() {
        grantCamera()
        Device.context.getSharedPreferences("webcam.WebcamActivity", 0).edit().putInt("facing", 1).commit()
        val activity = start(wireless = true).get()
        cameraServiceReports("OPEN", "4", Device.context.packageName)
        later(500) // the webcam checks every 500 ms whether the service knows its camera
        Device.idle(200)
        // host.frames is non-null once the camera streams into the host's surface.
        assertTrue(host.frames != null) // the camera streams into the host's surface
        assertEquals(5, JSONObject(host.sent.last()).getInt("cmd")) // then the status is pushed
        // peer sends one command in the peer's JSON shape and parses the reply; status keeps only
        // its data object.
        fun peer(cmd: Int, data: String = "{}") = JSONObject(host.command("""{"cmd":$cmd,"data":$data}"""))
        fun status(cmd: Int, data: String = "{}") = peer(cmd, data).getJSONObject("data")

        // Command 3 answers the camera list rather than the status.
        assertEquals("""[{"cameraId":0},{"cameraId":1}]""", peer(3).getJSONArray("data").toString())
        assertEquals(1, status(6).getJSONObject("mute").getInt("state")) // freeze, as it is supported
        assertEquals(1, status(7).getJSONObject("flash").getInt("state"))
        assertEquals(2, status(8, """{"state":2}""").getJSONObject("angle").getInt("state")) // tele
        assertEquals(40, status(9, """{"state":40}""").getJSONObject("zoom").getInt("state"))
        assertEquals(listOf(1, 2, 3), status(10, """{"state":1,"sensitivity":2,"size":3}""").getJSONObject("tracking")
            .let { t -> listOf("state", "sensitivity", "size").map(t::getInt) })
        assertEquals(2, status(15, """{"state":2}""").getJSONObject("blur").getInt("strength"))
        assertEquals(1, status(16, """{"loop_toggle":1}""").getJSONObject("mute_loop").getInt("loop_enable"))
        assertEquals(5, peer(99).getInt("cmd")) // an unknown command gets the status too
        // Command 4 toggles facing from the saved 1 to 0.
        assertEquals(0, status(4).getInt("cameraId")) // facing toggled to the front

        // host.cancel finishes the activity; resetIsFinishing clears the flag so the next
        // assertion proves that a disconnect alone finishes it too, and single() asserts exactly
        // one bound connection.
        host.cancel()
        assertTrue(activity.isFinishing)
        shadowOf(activity).resetIsFinishing()
        shadowOf(Device.context as Application).boundServiceConnections.single()
            .onServiceDisconnected(ComponentName("com.motorola.mobiledesktop", WirelessWebcamService::class.java.name))
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(shadows = [SystemUiIcons::class])
    fun iconOpensAndClosesTheDesktopPanelWhoseToolsReachTheWebcam() {
        grantCamera()
        // The new display is 1920x1080 dp; addDisplay returns its id.
        val desktop = ShadowDisplayManager.addDisplay("w1920dp-h1080dp")
        val display = Device.context.getSystemService(DisplayManager::class.java).getDisplay(desktop)
        shadowOf(display).setFlags(0x40) // the flag Util.isDesktopDisplay looks for
        // The webcam icon sits at 900..940 by 1040..1080, a 40-pixel square on the bottom edge of
        // the 1080-high desktop.
        Robolectric.setupContentProvider(SystemIconProvider::class.java, SystemIconProvider.AUTHORITY) // the desktop's system UI
            .setIconPosition("webcam", desktop, Rect(900, 1040, 940, 1080))
        start()
        // The panel is added to the desktop display's window manager, so it is found there and not
        // in the activity's window.
        fun windows() = Shadow.extract<ShadowWindowManagerImpl>(
            Device.context.createDisplayContext(display).getSystemService(WindowManager::class.java)).views
        fun icon() { SystemUiIcons.icons.getValue("webcam").send(); Device.idle(300) } // a click on the icon
        // A window counts as the panel when it holds switchFaceTrack; singleOrNull gives null when
        // none does and throws if two do.
        fun panel() = windows().singleOrNull { it.findViewById<View>(R.id.switchFaceTrack) != null }

        icon()
        val panel = panel()!!
        panel.findViewById<View>(R.id.webcamSubjectTracking).performClick()
        panel.findViewById<View>(R.id.switchFaceTrack).performClick()
        Device.idle(100)
        assertEquals("1", setting("camera_subject_tracking"))
        // A second click on the icon removes the same panel view from the windows.
        icon()
        assertFalse(windows().contains(panel))
        // Closed by its own close button, the panel opens again with one click on the icon.
        icon()
        panel()!!.findViewById<View>(R.id.buttonClose).performClick()
        Device.idle(100)
        // The close button removes the panel without another click on the icon.
        assertEquals(null, panel())
        icon()
        assertTrue(panel() != null)
    }
}
