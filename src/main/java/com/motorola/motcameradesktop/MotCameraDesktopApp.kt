/*
 * Runs a camera preview screen with subject-tracking, mute and audio-zoom controls, working
 * through a shared CameraDesktopHelper. The activity wraps its TextureView in a Surface and hands
 * it to the helper. It answers the helper's JSON commands in onCommand and sends metadata filter
 * settings through setCommands. The user controls write straight into PersistSettings.camInfo. A
 * CameraManager availability callback records which camera ids are open and creates or drops the
 * tracking and mute modules to match. Every helper call is queued on one single-thread executor,
 * and the executor, the thread, the helper, the availability map and the mute module live in the
 * companion, so they outlive any one activity instance.
 */
package com.motorola.motcameradesktop

import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat

import com.motorola.hardware.camera.desktop.CameraDesktopHelper
import com.motorola.motcameradesktop.CameraStatus.SensorType

import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class MotCameraDesktopApp : AppCompatActivity(), CameraDesktopHelper.CameraCallback {

    private lateinit var textureView: AutoFitTextureView
    private lateinit var radioGroupRearSensorSelect: RadioGroup
    private lateinit var buttonMute: ImageButton
    private lateinit var buttonRotate: ImageButton
    private lateinit var buttonAudioZoom: ImageButton
    private lateinit var switchFaceTrack: SwitchCompat
    private lateinit var seekBarFaceMovement: SeekBar
    private lateinit var seekBarFaceOccupy: SeekBar
    private lateinit var textViewFaceMovementValue: TextView
    private lateinit var textViewFaceOccupyValue: TextView
    /**
     * Stays null if the service lookup fails; in that case the audio zoom button is never wired.
     */
    private var audioManager: AudioManager? = null
    /**
     * Starts off for each new activity instance and reaches the audio system only when the button
     * is pressed.
     */
    private var audioZoomEnabled: Boolean = false
    /**
     * Created when a camera becomes unavailable and dropped when all cameras are available again.
     * It also stays null if its constructor throws.
     */
    private var subjectTrack: SubjectTrackModule? = null
    /**
     * Kept so the surface given to the helper can be released when it is replaced or cleared.
     */
    private var previewSurface: Surface? = null
    /**
     * Held only so that onDestroy can unregister this instance's listener.
     */
    private var availabilityCallback: CameraManager.AvailabilityCallback? = null

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture,
                                               width: Int, height: Int) {
            // Configuring on the shared executor keeps this in order with the clear that onPause
            // queues.
            executor.submit( Runnable {
                configurePreviewSurface()
            })
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture,
                                                 width: Int, height: Int) {
            // Only logs the new size; no transform is applied to the view.
            configureTransform(width, height)
        }

        // Returning true lets the TextureView release the SurfaceTexture itself; the Surface that
        // wraps it is released by clearPreviewSurface.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_main)
        buttonAudioZoom = findViewById(R.id.buttonAudioZoom)
        buttonMute = findViewById(R.id.buttonVideoMute)
        buttonRotate = findViewById(R.id.buttonRotate)
        switchFaceTrack = findViewById(R.id.switchFaceTrack)
        seekBarFaceMovement = findViewById(R.id.seekBarFaceMovement)
        seekBarFaceOccupy = findViewById(R.id.seekBarFaceOccupy)
        textViewFaceMovementValue = findViewById(R.id.textViewFaceMovementValue)
        textViewFaceOccupyValue = findViewById(R.id.textViewFaceOccupyValue)
        radioGroupRearSensorSelect = findViewById(R.id.radioGroupRearSensorSelect)
        textureView = findViewById(R.id.textureView)
        // setup runs first because onResume and the availability logic rely on the executor and
        // handler it creates.
        setup()
        setupFaceControls()
        setupSensorControls()
        setupMuteControls()
        setupAudioControls()
    }

    override fun onResume() {
        super.onResume()
        textureView.setAspectRatio(4, 3)
        // A texture that already exists, as on a resume after a pause, gets no new available
        // callback. So it is configured here directly; otherwise the listener configures it once
        // the texture appears.
        if (textureView.isAvailable) {
            Log.d(TAG, "Size of surfaceText is: ${textureView.height}x${textureView.width}")
            executor.submit( Runnable {
                configurePreviewSurface()
            })
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    override fun onPause() {
        super.onPause()
        // Queued behind any pending configure, so the helper is detached before the surface is
        // released.
        executor.submit( Runnable {
            clearPreviewSurface()
        })
    }

    private fun setup() {
        // The flag lives in the companion, so the thread and executor are made once per process. A
        // HandlerThread cannot be started twice, and a second executor would duplicate work. Every
        // instance, a recreated one too, then takes over the helper's callback and the availability
        // reports; onDestroy drops its listener.
        if (oneTimeSetup) {
            Log.d(TAG, "First time setup")

            oneTimeSetup = false

            cameraAvailableThread.start()
            availableHandler = Handler(cameraAvailableThread.looper)
            executor = Executors.newSingleThreadExecutor()
        }
        executor.submit( Runnable {
            communicateToService()
        })
        setupCameraManagerListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the listener is removed; the companion thread and executor keep running for the
        // next instance.
        availabilityCallback?.let {
            (applicationContext.getSystemService(CAMERA_SERVICE) as CameraManager).unregisterAvailabilityCallback(it)
        }
    }

    private fun setupFaceControls() {
        val en = PersistSettings.camInfo.trackingEn
        // The switch and the radio button are set before any listener is attached, so restoring
        // saved state does not write back to PersistSettings.
        if (en)
            switchFaceTrack.toggle()
        radioGroupRearSensorSelect.check(getSensorSubjectId(PersistSettings.camInfo.selectedSensor))
        toggleSensorSelection(!en)
        switchFaceTrack.setOnCheckedChangeListener { _, checked ->
            toggleSensorSelection(!checked)
            PersistSettings.camInfo.trackingEn = checked
        }

        val movement = PersistSettings.camInfo.subjectMovement
        textViewFaceMovementValue.text = movement.toString()
        seekBarFaceMovement.progress = movement
        seekBarFaceMovement.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {

            // Holds the last progress value. It is stored only when the drag ends, so a drag from
            // 20 to 60 saves the single value 60.
            private var percent = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                           fromUser: Boolean) {
                percent = progress
                textViewFaceMovementValue.text = percent.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                PersistSettings.camInfo.subjectMovement = percent
            }
        })

        // Same pattern as the movement bar: the label follows each change, and the setting is
        // stored on release.
        val roi = PersistSettings.camInfo.subjectRoi
        textViewFaceOccupyValue.text = roi.toString()
        seekBarFaceOccupy.progress = roi
        seekBarFaceOccupy.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {

            private var percent = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int,
                                           fromUser: Boolean) {
                percent = progress
                textViewFaceOccupyValue.text = percent.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                PersistSettings.camInfo.subjectRoi = percent
            }
        })
    }

    private fun setupSensorControls() {
        // The click listener captures this value, so each press advances from the last one: 0, 90,
        // 180, 270, and then (270 + 90) % 360 = 0.
        var rotation = PersistSettings.camInfo.rotation
        buttonRotate.setOnClickListener {
            rotation = (rotation + ROTATION_DEGREES) % 360
            PersistSettings.camInfo.rotation = rotation
        }

        val sensor = PersistSettings.camInfo.selectedSensor
        radioGroupRearSensorSelect.check(getSensorSubjectId(sensor))
        // Each change of the checked button stores the matching sensor; an unknown id falls back
        // to SENSOR_MAIN.
        radioGroupRearSensorSelect.setOnCheckedChangeListener { _, sensorId ->
            PersistSettings.camInfo.selectedSensor = getSensorRadioSelection(sensorId)
            Log.d(TAG, "Update subject track to " + PersistSettings.camInfo.selectedSensor)
        }
        val device = Util.stripVariant(Util.device)
        // INVISIBLE keeps the button's layout space and its place in the group, so saved settings
        // can still check it.
        if ("nio" == device) {
            // Hide the tele option on nio
            findViewById<RadioButton>(R.id.radioButtonTele).visibility = View.INVISIBLE
        }
    }

    private fun setupMuteControls() {
        buttonMute.setOnClickListener {
            // Mute is toggled only while a module exists, but the icon is set from
            // MuteModule.muteEnable either way.
            if (muteModule != null) MuteModule.toggleMute()
            if (MuteModule.muteEnable)
                buttonMute.setImageResource(R.drawable.ic_camera_off)
            else
                buttonMute.setImageResource(R.drawable.ic_camera_on)
            Log.d(TAG, "Setting video mute: " + MuteModule.muteEnable)
        }
    }

    private fun setupAudioControls() {
        audioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager?
        if (audioManager == null) {
            Toast.makeText(applicationContext, "Failed to get audio manager", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "Failed to get audio manager")
            return
        }

        buttonAudioZoom.setOnClickListener {
            audioZoomEnabled = !audioZoomEnabled
            if (audioZoomEnabled)
                buttonAudioZoom.setImageResource(R.drawable.ic_audio_focus_on)
            else
                buttonAudioZoom.setImageResource(R.drawable.ic_audio_focus_off)
            // With zoom on, this builds audio_zoom_enable=1;zoom_factor=4.0, a key=value list that
            // goes to AudioManager.setParameters.
            val status = if (audioZoomEnabled) 1 else 0
            val audioString = "$AUDIO_ZOOM_EN=$status;$AUDIO_ZOOM_FACTOR=$AUDIO_ZOOM_RATIO"
            Log.d(TAG, "Setting audio string: $audioString")
            audioManager?.let {
                it.setParameters(audioString)
            }
        }

    }

    private fun communicateToService() {
        Log.d(TAG, "starting service to hal")
        // Registers this activity as the helper's callback, which routes later onCommand calls
        // here.
        cdh.setupHelper(applicationContext, this)
    }

    private fun configurePreviewSurface() {
        // Throws if the SurfaceTexture is null; both callers queue this only after the texture is
        // available.
        val surface = Surface(textureView.surfaceTexture!!)
        // The new surface is handed over before the old one is released, so the helper never holds
        // a released surface.
        cdh.setOutputSurface(surface)
        previewSurface?.release()
        previewSurface = surface
    }

    private fun clearPreviewSurface() {
        cdh.setOutputSurface(null)
        previewSurface?.release()
        previewSurface = null
    }

    /**
     * Enables the rear sensor buttons only when toggle is true and camera id 0 is in use. For
     * example, tracking off with camera 0 open enables them, while only camera 1 open disables
     * them.
     */
    private fun toggleSensorSelection(toggle: Boolean) {
        Log.d(TAG, "toggleSensorSelection $toggle: isRear ${isBackCamera()} isFront " +
                isFrontCamera())
        val toggleRear = toggle && isBackCamera()

        // This can also be called from the availability handler thread, so the view changes are
        // posted to the UI thread.
        runOnUiThread {
            for (i in 0 until radioGroupRearSensorSelect.childCount) {
                val radioButton = radioGroupRearSensorSelect.getChildAt(i)
                radioButton.isEnabled = toggleRear
            }
        }

        // When the buttons are enabled, the currently checked button is saved as selectedSensor.
        if (toggleRear) {
            val sensor =
                when (radioGroupRearSensorSelect.checkedRadioButtonId) {
                    R.id.radioButtonUltraWide -> SensorType.SENSOR_UW
                    R.id.radioButtonWideMain -> SensorType.SENSOR_MAIN
                    R.id.radioButtonTele -> SensorType.SENSOR_TELE
                    else -> SensorType.SENSOR_MAIN
                }
            PersistSettings.camInfo.selectedSensor = sensor
        }
    }

    fun getSensorRadioSelection(id: Int): SensorType {
        return when (id) {
            R.id.radioButtonUltraWide -> SensorType.SENSOR_UW
            R.id.radioButtonWideMain -> SensorType.SENSOR_MAIN
            R.id.radioButtonTele -> SensorType.SENSOR_TELE
            else -> SensorType.SENSOR_MAIN
        }
    }

    /**
     * SENSOR_FRONT and null fall to the else branch, so a saved front selection shows the
     * ultra-wide button as checked.
     */
    fun getSensorSubjectId(sensor: SensorType?): Int {
        return when (sensor) {
            SensorType.SENSOR_UW -> R.id.radioButtonUltraWide
            SensorType.SENSOR_MAIN -> R.id.radioButtonWideMain
            SensorType.SENSOR_TELE -> R.id.radioButtonTele
            else -> R.id.radioButtonUltraWide
        }
    }

    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        Log.d(TAG, "configureTransform with ${viewWidth}x${viewHeight}")
    }

    private fun setupCameraManagerListener() {
        val cameraManager = applicationContext
            .getSystemService(CAMERA_SERVICE) as CameraManager

        // Each known id starts as unavailable. On registration, the callback reports every
        // currently available id and flips its entry to true.
        for (cameraId in cameraManager.cameraIdList) {
            cameraAvailableMap[cameraId] = false
        }

        val cameraAvailableListener = object : CameraManager.AvailabilityCallback() {
            override fun onCameraAvailable(cameraId: String) {
                Log.d(TAG, "CameraId available " + cameraId + " ")
                cameraAvailableMap[cameraId] = true

                // The modules are dropped only once every id is available, that is, when no camera
                // is open.
                if (allCamerasAvailable())
                    clearModules(cameraId)

            }

            override fun onCameraUnavailable(cameraId: String) {
                Log.d(TAG, "CameraId un-available " + cameraId + " ")
                cameraAvailableMap[cameraId] = false

                // Each unavailable report, one per opened id, rebuilds the modules and replaces
                // any earlier instances.
                setupModules(cameraId)
            }
        }

        // The callbacks run on the companion's HandlerThread, not on the UI thread.
        cameraManager.registerAvailabilityCallback(cameraAvailableListener, availableHandler)
        availabilityCallback = cameraAvailableListener
    }

    private fun setupModules(cameraId: String) {
        // Stored in the companion, where both onCommand and the mute button read it.
        muteModule = MuteModule(applicationContext)
        // A front camera in use takes priority over the rear radio choice.
        if (isFrontCamera()) {
            Log.d(TAG, "Setting sensor to front")
            PersistSettings.camInfo.selectedSensor = SensorType.SENSOR_FRONT
        } else {
            PersistSettings.camInfo.selectedSensor = getSensorRadioSelection(radioGroupRearSensorSelect.checkedRadioButtonId)
        }
        toggleSensorSelection(!PersistSettings.camInfo.trackingEn)

        try {
            // A failure to create the module is logged, and setup carries on.
            subjectTrack = SubjectTrackModule(applicationContext)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to create SubjectTrack module")
        }

        // Sends {"filter-requests":[...],"filter-results":[...]}. The tracking module fills the
        // arrays if it exists; otherwise they stay empty.
        val filterParams = JSONObject()
        val filterRequests = JSONArray()
        val filterResults = JSONArray()

        subjectTrack?.let {
            it.getMetadataFilters(filterRequests, filterResults)
        }

        filterParams.put("filter-requests", filterRequests)
        filterParams.put("filter-results", filterResults)
        // setCommands runs on the executor, off the availability thread, in order with the surface
        // changes.
        executor.submit( Runnable {
            val returnVal = cdh.setCommands(filterParams.toString())
            Log.d(TAG, "Got result from command: $returnVal")
        })
    }

    private fun clearModules(cameraId: String) {
        subjectTrack = null
        muteModule = null
        toggleSensorSelection(!PersistSettings.camInfo.trackingEn)

        // Sends both arrays empty, as {"filter-requests":[],"filter-results":[]}.
        val filterParams = JSONObject()
        val filterRequests = JSONArray()
        val filterResults = JSONArray()

        filterParams.put("filter-requests", filterRequests)
        filterParams.put("filter-results", filterResults)
        executor.submit( Runnable {
            val returnVal = cdh.setCommands(filterParams.toString())
            Log.d(TAG, "Got result from command: $returnVal")
        })
    }

    /**
     * An empty map, such as on a device with no camera ids, counts as all available.
     */
    private fun allCamerasAvailable(): Boolean {
        for (available in cameraAvailableMap.values)
            if (!available) return false
        return true
    }

    /**
     * Always returns a JSON object string. It is {} for null, malformed or non-object input;
     * otherwise it holds whatever the modules wrote into jsonReturn.
     */
    override fun onCommand(command: String?): String {
        val jsonReturn = JSONObject()
        if (command == null) {
            Log.e(TAG, "Unable to handle null command")
            return jsonReturn.toString()
        }

        var jsonObject: JSONObject? = null
        try {
            // A valid JSON array or number makes this cast throw ClassCastException, which is
            // ignored, so the reply stays {}.
            jsonObject = JSONTokener(command).nextValue() as JSONObject
        } catch (cce: ClassCastException) {
            // Input is not a JSON object
        } catch (jsone: JSONException) {
            Log.e(TAG, "Malformed string: $command")
        }

        jsonObject?.let {
            try {
                // Tracking runs before mute; if tracking throws, the mute module is skipped for
                // this command.
                subjectTrack?.handleCommand(it, jsonReturn)
                muteModule?.handleCommand(it, jsonReturn)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to process module with input: $command")
            }
        }

        return jsonReturn.toString()
    }

    private fun isBackCamera() : Boolean {
        // Returns true only when id 0 has an entry set to false, meaning it was reported
        // unavailable; a missing entry gives false.
        val backCameraAvailable = cameraAvailableMap["0"]
        if (backCameraAvailable == false)
            return true
        else
            return false
    }

    private fun isFrontCamera() : Boolean {
        // Same rule applied to camera id 1.
        val frontCameraAvailable = cameraAvailableMap["1"]
        if (frontCameraAvailable == false)
            return true
        else
            return false

    }

    companion object {
        val TAG = MotCameraDesktopApp::class.simpleName

        private val cameraAvailableThread = HandlerThread("CameraAvailableListener")
        /**
         * Shared by all instances and written from the availability thread; insertion order
         * follows cameraIdList.
         */
        val cameraAvailableMap: MutableMap<String, Boolean> = LinkedHashMap()

        private const val ROTATION_DEGREES : Int = 90

        private const val AUDIO_ZOOM_EN = "audio_zoom_enable"
        private const val AUDIO_ZOOM_FACTOR = "zoom_factor"
        private const val AUDIO_ZOOM_RATIO : Float = 4.0f

        /**
         * One helper per process, shared by every activity instance.
         */
        val cdh : CameraDesktopHelper = CameraDesktopHelper()

        /**
         * Cleared by the first call to setup, so later instances skip creating the thread and
         * executor.
         */
        private var oneTimeSetup : Boolean = true

        /**
         * Null whenever no camera is in use; set in setupModules and cleared in clearModules.
         */
        private var muteModule: MuteModule? = null

        /**
         * Both are assigned in setup on first use and must not be read before it runs.
         */
        lateinit var availableHandler : Handler
        lateinit var executor : ExecutorService
    }
}
