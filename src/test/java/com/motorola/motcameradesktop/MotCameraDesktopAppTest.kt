/*
 * Starts MotCameraDesktopApp as an activity during a camera session and checks that its controls
 * reach the HAL reply, the audio parameters and the per-app settings stored when the session ends.
 * Camera availability is played by calling ShadowCameraManager's trigger methods through
 * reflection, the way the camera service reports to registered availability callbacks. The second
 * test recreates the activity and replays the reports, to check that a new registration keeps the
 * rear choices in step with camera 0.
 */
package com.motorola.motcameradesktop

import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.motorola.motcameradesktop.db.SettingsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** The developer screen, started by class while an app's camera session runs. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlatformAudio::class])
class MotCameraDesktopAppTest {
    private val phone = CameraBroadcasts()

    @Before
    fun setUp() = Device.setUp()

    /** The camera service's status report to CameraManager's availability callbacks. */
    private fun report(cameraId: String, available: Boolean) {
        val manager = shadowOf(Device.context.getSystemService(CameraManager::class.java))
        // Invokes triggerOnCameraAvailable or triggerOnCameraUnavailable by name on the shadow,
        // passing the camera id as a String.
        ReflectionHelpers.callInstanceMethod<Unit>(manager, if (available) "triggerOnCameraAvailable" else "triggerOnCameraUnavailable",
            ClassParameter.from(String::class.java, cameraId))
    }

    @Test
    fun itsControlsReachTheModulesOfTheOpenCamera() {
        phone.session("0", CameraBroadcasts.APP)
        val app = Robolectric.buildActivity(MotCameraDesktopApp::class.java).setup().get()
        // On registration Android reports every camera's status: 0 is in use.
        (1..4).forEach { report(it.toString(), true) }
        report("0", false)
        fun <T : View> view(id: Int): T = app.findViewById(id)
        // from and to are fractions of the bar's width. Down at one point and up at the other with
        // no move; 0f to 1f goes from x 0 to the full width.
        fun drag(id: Int, from: Float, to: Float) = view<SeekBar>(id).run {
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from * width, 0f, 0))
            dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to * width, 0f, 0))
        }

        view<View>(R.id.buttonVideoMute).performClick()
        view<View>(R.id.buttonRotate).performClick()
        // One empty request shows that both button presses reached camera 0's modules.
        val reply = Device.fromHal("""{"request":{}}""")!!
        assertTrue(reply, reply.contains("\"com.lenovo.moto.motc2d.Mute\":[1]"))
        assertTrue(reply, reply.contains("\"com.lenovo.moto.motc2d.Rotation\":[90]"))

        view<View>(R.id.buttonAudioZoom).performClick()
        val audio = Shadow.extract<PlatformAudio>(Device.context.getSystemService(AudioManager::class.java))
        // The screen's audio zoom button sets the factor to 4.0.
        assertEquals(listOf("1", "4.0"), listOf(audio.getParameter("audio_zoom_enable"), audio.getParameter("zoom_factor")))

        val sensors = view<RadioGroup>(R.id.radioGroupRearSensorSelect)
        view<View>(R.id.radioButtonTele).performClick()
        view<View>(R.id.switchFaceTrack).performClick()
        // With tracking on, the sensor radio buttons are disabled; this checks the one at index 2.
        assertFalse(sensors.getChildAt(2).isEnabled) // tracking picks the sensor itself
        drag(R.id.seekBarFaceMovement, 0f, 1f)
        drag(R.id.seekBarFaceOccupy, 1f, 0f)
        // Dragging the whole width shows 100 for face movement.
        assertEquals("100", view<TextView>(R.id.textViewFaceMovementValue).text)

        phone.endSession("0", CameraBroadcasts.APP)
        // Ending the session stores camera 0's settings under the app's package: rotation 90,
        // tele, tracking on, movement 100 and occupancy 0.
        val stored = SettingsDatabase.get(Device.context).appInfoDao().getAppInfoCamerasFromPackage(CameraBroadcasts.APP)
            .cameraInfoList.single { it.cameraName == "0" }
        assertEquals(listOf(90, CameraStatus.SensorType.SENSOR_TELE, true, 100, 0),
            stored.run { listOf(rotation, selectedSensor, trackingEn, subjectMovement, subjectRoi) })
    }

    @Test
    fun aRecreatedScreenFollowsTheCameras() {
        val screen = Robolectric.buildActivity(MotCameraDesktopApp::class.java).setup()
        (0..4).forEach { report(it.toString(), true) }
        // Rotation while no camera is open; Android reports every status to the new registration.
        val sensors = screen.recreate().get().findViewById<RadioGroup>(R.id.radioGroupRearSensorSelect)
        (0..4).forEach { report(it.toString(), true) }
        // While every camera reports available, the first rear choice stays disabled.
        assertFalse(sensors.getChildAt(0).isEnabled)
        report("0", false)
        // Camera 0 reported in use enables the rear choices on the recreated screen.
        assertTrue(sensors.getChildAt(0).isEnabled) // the rear choices follow camera 0 opening
    }
}
