/*
 * Checks how the app answers HAL commands sent through Device.fromHal. Each test opens a camera
 * session with CameraBroadcasts, changes module state directly or through PersistSettings, then
 * sends "request" or "result" JSON and reads vendor keys from the JSON reply. AudioZoomOverlay
 * makes the audio-zoom whitelist list the test app, and PlatformAudio makes AudioManager's
 * parameter strings behave as on the device. Every test ends its session so no camera stays open.
 */
package com.motorola.motcameradesktop

import android.content.res.Resources
import android.media.AudioManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowResources
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/** The device's overlay of the app's resources: it lists the tests' app for audio zoom. */
@Implements(Resources::class)
class AudioZoomOverlay : ShadowResources() {
    /**
     * The shadowed Resources instance, needed to call the real getStringArray for every other id.
     */
    @RealObject
    private lateinit var real: Resources

    @Implementation
    fun getStringArray(id: Int): Array<String> =
        if (id == R.array.audio_zoom_whitelist) arrayOf(CameraBroadcasts.APP)
        else reflector(Real::class.java, real).getStringArray(id)

    @ForType(Resources::class)
    interface Real {
        @Direct
        fun getStringArray(id: Int): Array<String>
    }
}

/**
 * The device's audio service: like the platform's, it takes key=value pairs without a closing ';'
 * and answers a key with "key=value" (empty when unset).
 */
@Implements(AudioManager::class)
class PlatformAudio : ShadowAudioManager() {
    /**
     * Appends the ';' terminator when it is missing before handing the string to
     * ShadowAudioManager, so callers may omit it as on the device.
     */
    @Implementation
    override fun setParameters(keyValuePairs: String) =
        super.setParameters(if (keyValuePairs.endsWith(";")) keyValuePairs else "$keyValuePairs;")

    /**
     * Example: with zoom_factor set to 8.0, getParameters("zoom_factor") returns
     * "zoom_factor=8.0"; an unset key gives "".
     */
    @Implementation
    override fun getParameters(key: String): String = getParameter(key)?.let { "$key=$it" } ?: ""
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AudioZoomOverlay::class, PlatformAudio::class])
class HalCommandTest {
    private val phone = CameraBroadcasts()

    @Before
    fun setUp() = Device.setUp()

    /**
     * Wraps the body in a request object. The !! fails the test at once if the app gives no reply.
     */
    private fun request(body: String = "") = JSONObject(Device.fromHal("""{"request":{$body}}""")!!)
    private fun result(body: String) = JSONObject(Device.fromHal("""{"result":{$body}}""")!!)
    /**
     * The key's array as compact JSON such as "[1]", or null when the reply lacks the key.
     */
    private fun JSONObject.values(key: String) = optJSONArray(key)?.toString()

    @Test
    fun muteAndManualZoomAnswerTheRequests() {
        phone.session("0", "com.example.mute")
        // Berlin's main camera is mounted at 90 degrees.
        assertEquals("[0]/[90]", request().run { values("com.lenovo.moto.motc2d.Mute") + "/" + values("com.lenovo.moto.motc2d.MuteRotation") })
        // Mute is switched on straight on the module, without going through the UI.
        MuteModule.toggleMute()
        val before = request()
        assertEquals("[1]", before.values("com.lenovo.moto.motc2d.Mute"))
        // With zoom off the crop covers the whole 4000x3000 active array.
        assertEquals("[0,0,4000,3000]", before.values("com.lenovo.moto.motc2d.CropRect"))
        // The desktop's zoom slider at its top, as SettingsContentProvider sets it.
        ManualZoomModule.manualZoomVal = 100
        // Stores the zoom value and its rectangle together, as the settings provider does.
        ManualZoomModule.manualZoomRect = ManualZoomModule.calcRoiViewForZoom()
        result("")
        // The crop moves a step per frame towards the 2.25x centre crop.
        assertEquals("[222,166,3556,2667]", request().values("com.lenovo.moto.motc2d.CropRect"))
        // The crop reaches the 2.25x centre crop on the seventh request in all. Read as left, top,
        // width, height: 4000 / 2.25 ≈ 1777 and 3000 / 2.25 ≈ 1332, centred at 2000, 1500, so left
        // 1111 and top 833.
        repeat(5) { request() }
        assertEquals("[1111,833,1777,1332]", request().values("com.lenovo.moto.motc2d.CropRect"))
        phone.endSession("0", "com.example.mute")
    }

    @Test
    fun subjectTrackingForcesFaceDetectionAndTranslatesTheFaces() {
        phone.session("0", "com.example.track")
        PersistSettings.camInfo.trackingEn = true
        PersistSettings.camInfo.rotation = 180
        val reply = request()
        // Face detection mode 1 appears in the reply because tracking is on, whatever the app
        // asked for.
        assertEquals("[1]", reply.values("android.statistics.faceDetectMode"))
        // Rotation 180 is reported as is. A face 400–1400 by 300–1300 then maps through 4000 − x
        // and 3000 − y to 2600–3600 by 1700–2700.
        assertEquals("[180]", reply.values("com.lenovo.moto.motc2d.Rotation"))
        // A face in the top left corner of the sensor shows in the bottom right of the turned view.
        assertEquals("[2600,1700,3600,2700]",
            result("\"android.statistics.faceRectangles\":[400,300,1400,1300]").values("android.statistics.faceRectangles"))
        phone.endSession("0", "com.example.track")
    }

    @Test
    fun audioZoomSetsTheAudioParameters() {
        val manager = Device.context.getSystemService(AudioManager::class.java)
        // The audio service reports an audio zoom version before the session opens.
        manager.setParameters("audio_zoom_version=v1")
        val audio = shadowOf(manager)
        phone.session("0", CameraBroadcasts.APP)
        // Opening the whitelisted app's session turns audio zoom on at factor 1.0.
        assertEquals("1 1.0", audio.getParameter("audio_zoom_enable") + " " + audio.getParameter("zoom_factor"))
        PersistSettings.camInfo.audioSuppression = true
        request()
        // After audio suppression is switched on, the next request raises the zoom factor to 8.0.
        assertEquals("1 8.0", audio.getParameter("audio_zoom_enable") + " " + audio.getParameter("zoom_factor"))
        PersistSettings.camInfo.audioSuppression = false
        phone.endSession("0", CameraBroadcasts.APP)
        // Ending the session switches audio zoom off.
        assertEquals("0", audio.getParameter("audio_zoom_enable"))
    }

    @Test
    fun sessionRestartDoneMovesTheSessionToTheNewOverrideId() {
        phone.session("0", "com.example.restart")
        PersistSettings.camInfo.rotation = 90
        val restart = """{"event":{"type":"sessionRestartDone"},"cameraIds":{"originalId":"0","overrideId":"2"}}"""
        // The restart event gets an empty reply; the camera's modules are then set up again for
        // override id 2.
        assertEquals("{}", Device.fromHal(restart))
        // Three filter-requests commands reaching the HAL show the setup is done.
        phone.waitFor("the modules set up again") { Device.hal.count { it.contains("filter-requests") } == 3 }
        assertEquals(listOf("2"), CameraStatus.camerasOpened)
        // Commands for the camera that is no longer open reach no module.
        assertEquals("{}", Device.fromHal("""{"request":{},"cameraIds":{"originalId":"0","overrideId":"0"}}"""))
        val reply = JSONObject(Device.fromHal("""{"request":{},"cameraIds":{"originalId":"0","overrideId":"2"}}""")!!)
        // The rotation set before the restart carries over to the session on id 2.
        assertEquals("[90]", reply.values("com.lenovo.moto.motc2d.Rotation"))
        // The app closes the id it opened.
        phone.endSession("0", "com.example.restart")
        // Ending the original id 0 still closes the camera under its new id.
        assertTrue(CameraStatus.allCamerasClosed())
    }

    @Test
    fun malformedInputIsAnsweredWithAnEmptyObject() {
        phone.session("0", "com.example.bad")
        // Non-JSON text, a top-level array, an unknown event type and a face array with a
        // non-number each get {}. The input is the assertion message, so a failure names it.
        for (bad in listOf("not json", "[1]", """{"event":{"type":"other"}}""",
                """{"result":{"android.statistics.faceRectangles":["a",1,2,3]}}""")) {
            assertEquals(bad, "{}", Device.fromHal(bad))
        }
        phone.endSession("0", "com.example.bad")
    }
}
