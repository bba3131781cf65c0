/*
 * Builds and manages a floating settings panel window that shows a live camera preview next to
 * controls for sensor choice, subject tracking, manual zoom, mute, blur, audio zoom and closing.
 * openPanel looks up the desktop icon's display and position, inflates the layout on that display
 * through initViewPanel, adds it with WindowManager and then registers for camera, rotation and
 * display events. closePanel undoes those registrations and removes the window. Camera callbacks
 * feed updateCameraInfo and setupSensorControls, while TextureView callbacks create the preview
 * Surface and hand it to ModuleSurfaceMonitor through a SurfaceListener. configureTransform
 * rebuilds the preview's scale, mirroring and rotation whenever rotation, display, view size or
 * camera state changes, and most view work is posted to the main thread.
 */
package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import com.motorola.motcameradesktop.databinding.SettingsPanelBinding
import com.motorola.motcameradesktop.instrumentation.CameraDesktopCheckInPrefs
import java.lang.ref.WeakReference
import kotlin.math.max

/**
 * Receives camera open and close events and rotation updates once openPanel registers it; the
 * binding, window params and display fields are only usable after initViewPanel succeeds.
 */
class SettingsPanel: CameraStatus.UpdateInterface, RotationStatus.UpdateInterface  {

    companion object {
        private val TAG = SettingsPanel::class.simpleName
        /**
         * Region of interest shared by every panel instance; setSubjectRoiWindow writes it for
         * tracking, manual drags on the ROI view overwrite it, and toggleSubjectTracking empties
         * it or reseeds it from the manual zoom rect.
         */
        private val roiRect = RectF()
        /**
         * Width over height of the last tracking region, e.g. a fractional rect 0.5 wide and 0.25
         * tall gives 2.0; updateRoiViewSettings compares it with lastRoiViewAR to decide when the
         * zoom box must be recomputed.
         */
        var roiViewAR: Float = 1.0f
        private var lastRoiViewAR: Float = 1.0f

        /**
         * Copies the rect instead of keeping the caller's object; a zero-height rect makes the
         * ratio infinite or NaN under float division.
         */
        fun setSubjectRoiWindow(fractionalRoi : RectF) {
            roiRect.set(fractionalRoi)
            roiViewAR = fractionalRoi.width()/fractionalRoi.height()
        }

        /**
         * Asks ModuleService, started as a foreground service, to act on command 1; the close
         * button and the delayed check in onCameraClose both go through here rather than calling
         * closePanel directly.
         */
        fun closeWithIntent(context: Context) {
            context.startForegroundService(Intent(context, ModuleService::class.java).apply {
                putExtra("command", 1)
            })
        }

        /**
         * Both pending intents use request code 0 and differ only by action, which is enough for
         * the system to keep them as separate PendingIntents; FLAG_IMMUTABLE stops senders from
         * filling in the intent.
         */
        fun getPendingIntentForClose(context: Context): PendingIntent {
            val intent = Intent(context, CameraAccessIntent::class.java)
            intent.action = "com.motorola.motcameradesktop.action.CLOSE_APP"
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }

        /**
         * Same broadcast target as the close intent, told apart only by the open action string.
         */
        fun getPendingIntentForOpen(context: Context): PendingIntent {
            val intent = Intent(context, CameraAccessIntent::class.java)
            intent.action = "com.motorola.motcameradesktop.action.OPEN_APP"
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        }
    }

    /**
     * Set by openPanel and cleared by closePanel; once it is gone, checkIconPositionForPanelSize
     * stops and configureTransform passes null to CliStateManager.
     */
    private var appContext: WeakReference<Context>? = null
    internal var settingsPanelView: ViewGroup? = null
    internal var windowManager: WindowManager? = null
    internal var displayManager: DisplayManager? = null
    /**
     * Sensor mounting angle in degrees from CameraCharacteristics, 0 when unknown; one input to
     * the rotation in configureTransform.
     */
    private var sensorOrientation = 0
    /**
     * Last TextureView size reported by the texture callbacks; both stay 0 until the first
     * callback, giving an empty view rect in configureTransform.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Set after a camera closes so that the next preview frame with a camera open redoes
     * configureTransform once.
     */
    private var pendingTransformUpdate = false
    /**
     * Display the panel view was inflated for; it starts at -1, so the first initViewPanel always
     * counts as a display change.
     */
    private var currentDisplayId = -1
    internal var hasNaturalOrientationFeature = false
    /**
     * Flip state captured when a preview surface is created; configureTransform compares it with
     * the current state to choose the mirroring.
     */
    internal var initialFlipDeviceState = CliStateManager.FLIP_DEVICE_UNKNOWN
    private var _binding: SettingsPanelBinding? = null
    internal lateinit var settingsPanelParams: WindowManager.LayoutParams
    /**
     * Display id and on-screen rect of the desktop icon last seen; its height also trims the panel
     * height on short screens.
     */
    internal var prvIconPos: Pair<Int, Rect>? = null
    /**
     * Surface built on the TextureView's texture and handed to ModuleSurfaceMonitor; released and
     * replaced when the texture changes.
     */
    internal var previewSurface : Surface? = null
    /**
     * Read under the instance lock; only this class changes it, including main-thread tasks that
     * reset it when opening fails.
     */
    @get:Synchronized
    var isPanelOpen = false
        private set
    private var surfaceListener: SurfaceListener? = null
    /**
     * Throws until initViewPanel has inflated the binding, so any method that touches views must
     * run after a successful init.
     */
    internal val vb: SettingsPanelBinding get() = _binding!!

    /**
     * Polls the desktop icon up to retry times, 200 ms apart. Once its center x differs from the
     * stored one and its left edge is non-zero, it stores the new position and sends command 7 to
     * ModuleService. With retry 3 and no movement it checks three times and gives up. It stops at
     * once if the panel is closed or the context has been collected.
     */
    @Synchronized
    internal fun checkIconPositionForPanelSize(retry: Int) {
        val context = appContext?.get()
        if (retry <= 0 || !isPanelOpen || context == null) {
            return
        }
        val up = DesktopIcon.queryIconPosition(context)
        if (prvIconPos?.second?.centerX() != up.second.centerX() && up.second.left != 0) {
            prvIconPos = up
            context.startForegroundService(Intent(context, ModuleService::class.java).apply {
                putExtra("command", 7)
            })
        } else {
            Util.runOnMainThread( { checkIconPositionForPanelSize(retry - 1) }, 200)
        }
    }

    /**
     * Wraps the preview surface so ModuleSurfaceMonitor can fetch it; add and remove calls must
     * pass the same instance, which is why it is kept in surfaceListener.
     */
    class SurfaceListener(private val surface: Surface) : ModuleSurfaceMonitor.SurfaceCallback {
        override fun getSurface(): Surface {
            return surface
        }
    }

    /**
     * Unregisters the current listener if there is one and forgets it, so calling it twice is
     * harmless.
     */
    private fun clearSurfaceListener() {
        surfaceListener?.let { ModuleSurfaceMonitor.removeSurfaceListener(it) }
        surfaceListener = null
    }

    /**
     * Registered on the main looper while the panel is open; any display change redoes the preview
     * transform.
     */
    internal val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            if (Util.DEBUG) {
                Log.d(TAG, "onDisplayAdded: $displayId")
            }
        }

        override fun onDisplayChanged(displayId: Int) {
            Log.d(TAG, "onDisplayChanged: $displayId")
            configureTransform()

            // Only a change to the panel's own display can move the icon the panel is anchored to.
            if (currentDisplayId==displayId) {
                // Check the position again in a bit to see if it changed
                Util.runOnMainThread( { checkIconPositionForPanelSize(3) }, 200)
            }
        }

        override fun onDisplayRemoved(displayId: Int) {
            if (Util.DEBUG) {
                Log.d(TAG, "onDisplayRemoved: $displayId")
            }
        }

    }

    /**
     * Maps the open sensor type to its radio button; for SENSOR_SAT the persisted selected sensor
     * is used instead, so SAT with SENSOR_FRONT_UW selected checks the ultra wide button, and
     * unmatched types fall back to the wide main button.
     */
    private fun getRadioButtonForCameraType(type: CameraStatus.SensorType) : Int {
        val updatedCameraType = if (type == CameraStatus.SensorType.SENSOR_SAT) {
            PersistSettings.camInfo.selectedSensor
        } else {
            type
        }

        return when(updatedCameraType) {
            CameraStatus.SensorType.SENSOR_MAIN,
            CameraStatus.SensorType.SENSOR_FRONT,
            CameraStatus.SensorType.SENSOR_FRONT_CLI -> R.id.radioButtonWideMain
            CameraStatus.SensorType.SENSOR_UW,
            CameraStatus.SensorType.SENSOR_FRONT_UW,
            CameraStatus.SensorType.SENSOR_FRONT_UW_CLI -> R.id.radioButtonUltraWide
            CameraStatus.SensorType.SENSOR_TELE, CameraStatus.SensorType.SENSOR_FRONT_TELE_CLI -> R.id.radioButtonTele
            else -> R.id.radioButtonWideMain
        }
    }

    /**
     * Inverse of getRadioButtonForCameraType, giving names in the same form as
     * SettingsContentProvider.allowedSensorNames; the front or back prefix follows the camera that
     * is open, except tele, which is always back.
     */
    private fun getCameraNameForRadioButton(id: Int) : String {
        return when (id) {
            R.id.radioButtonWideMain -> {
                if (CameraStatus.isFrontCameraOpen) {
                    "front_main"
                } else {
                    "back_main"
                }
            }

            R.id.radioButtonUltraWide -> {
                if (CameraStatus.isFrontCameraOpen) {
                    "front_uw"
                } else {
                    "back_uw"
                }
            }

            R.id.radioButtonTele -> "back_tele"
            else -> {
                if (CameraStatus.isFrontCameraOpen) {
                    "front_main"
                } else {
                    "back_main"
                }
            }
        }
    }

    /**
     * Inflates the panel for the given display and prepares its window params, reusing the
     * existing view when the display is unchanged. Moving to another display first removes an
     * attached view, so the panel is never on two displays. Returns false only when the display
     * manager or display cannot be found; the controls' listeners are wired once per inflation.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun initViewPanel(context: Context, incomingDisplayId : Int): Boolean {
        Log.d(TAG, "Check init with $settingsPanelView, currentDisp: $currentDisplayId, incoming display: $incomingDisplayId")
        if (currentDisplayId!=incomingDisplayId) {
            // this is a different display, remove any existing views
            currentDisplayId = incomingDisplayId
            if (settingsPanelView?.isAttachedToWindow == true) {
                windowManager?.removeView(settingsPanelView)
            }
            settingsPanelView = null
        }

        if (settingsPanelView == null) {
            displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
            val display = displayManager?.getDisplay(incomingDisplayId)
            // Without a display there is no context to inflate into, and openPanel treats false as
            // a failed open.
            if (displayManager == null || display == null) {
                Log.e(TAG, "not able to get display, $displayManager, $display")
                return false
            }
            // Inflating and getting the WindowManager through a display context places the window
            // and its resources on that display instead of the default one.
            val displayContext = context.createDisplayContext(display)
            _binding = SettingsPanelBinding.inflate(LayoutInflater.from(displayContext))
            settingsPanelView = vb.root
            windowManager = displayContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val screenHeight = displayContext.resources.displayMetrics.heightPixels
            val heightLimit = displayContext.resources.getDimensionPixelSize(R.dimen.limit_height_panel)
            val panelWidth = displayContext.resources.getDimensionPixelSize(R.dimen.panel_width)
            // Window width leaves room for the close icon beside the panel body.
            val width = panelWidth + displayContext.resources.getDimensionPixelSize(R.dimen.icon_close_size)

            // if the screenheight is bigger than the limit, wrap the height but otherwise it should be aligned to the default icon position and fill the screen
            val height = if (screenHeight>heightLimit) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                // Example: a 900 px screen under the limit with a 48 px icon gives 852; with no
                // known icon nothing is subtracted.
                screenHeight-(prvIconPos?.second?.height() ?: 0)
            }

            // Window type 2041 is passed as a raw value. Not focusable and not touch modal let
            // touches outside the panel reach other windows, while watch outside touch still
            // reports them to the panel.
            settingsPanelParams = WindowManager.LayoutParams(
                width,
                height,
                2041,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply {
                // Clearing fitInsetsTypes keeps the system from shrinking or shifting the window
                // for system bar insets.
                fitInsetsTypes = 0
            }
            // With bottom-start gravity, the x and y set in openPanel are offsets from the
            // display's bottom-left corner.
            settingsPanelParams.gravity = Gravity.BOTTOM or Gravity.START
            settingsPanelParams.windowAnimations = R.style.PanelAnimation
            settingsPanelParams.title = displayContext.getString(R.string.app_name)
            // Each setup step reads vb, so these must run after the binding is inflated above.
            setupFaceControls(displayContext)
            setupZoomControls()
            setupMuteControls()
            setupBlurControls(displayContext)
            setupAudioControls()
            setupAppControls()
        }
        return settingsPanelView != null
    }

    private fun setupAppControls() {
        // Uses the clicked view's context because the panel may sit on a non-default display.
        vb.buttonClose.setOnClickListener { view ->
            val context = view.context
            closeWithIntent(context)
        }
    }

    private fun setupAudioControls() {
        // Flips the persisted audio suppression flag, shows a short panel toast with the new
        // state, then swaps the icon to match.
        vb.buttonAudioZoom.setOnClickListener { view ->
            PersistSettings.camInfo.audioSuppression = !PersistSettings.camInfo.audioSuppression

            vb.textViewPanelToast.text = if (PersistSettings.camInfo.audioSuppression)
                view.context.getText(R.string.audio_zoom_on) else view.context.getText(R.string.audio_zoom_off)
            vb.textViewPanelToast.show()
            toggleAudioIcon()

            if (Util.DEBUG) {
                Log.d(TAG, "Toggle audio zoom ${PersistSettings.camInfo.audioSuppression}")
            }
        }
    }

    private fun setupBlurControls(context: Context) {
        // Hidden by default and shown only when blur is supported; the seek bar range is 0 to 3.
        vb.blurSettingsGroup.visibility = View.GONE
        if (ImageSubstitutionModule.isBlurFeatureSupported()) {
            val strength = ImageSubstitutionModule.blurStrength
            vb.seekbarBlurBackgroundStrength.setProgress(strength)
            vb.seekbarBlurBackgroundStrength.setMax(3)
            vb.textViewBlurBackgroundStrength.text = Util.getTextForBlurStrength(context, strength)
            vb.blurSettingsGroup.visibility = View.VISIBLE
            vb.seekbarBlurBackgroundStrength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Also fires for progress set from code, such as in updateBlurControls, so those
                // changes call updateBlurStrength too.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    vb.textViewBlurBackgroundStrength.text = Util.getTextForBlurStrength(seekBar.context, progress)
                    ImageSubstitutionModule.updateBlurStrength(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) { }

                override fun onStopTrackingTouch(seekBar: SeekBar) { }

            })
        }
    }

    private fun setupFaceControls(context: Context) {
        // Toggled before its listener is attached, so restoring the saved state neither persists
        // it again nor reruns toggleSubjectTracking.
        if (PersistSettings.camInfo.trackingEn) {
            vb.switchFaceTrack.toggle()
        }

        vb.switchFaceTrack.setOnCheckedChangeListener { _, checked ->
            PersistSettings.camInfo.trackingEn = checked
            toggleSubjectTracking(context)
        }

        vb.textViewFaceMovement.text = Util.getTextForFaceMovement( context, SubjectTrackModule.getFaceMovementProgress(context, PersistSettings.camInfo.subjectMovement) )

        // Each drag keeps the converted percent and persists it only when the touch ends; progress
        // set by toggleSubjectTracking updates the label but writes nothing.
        vb.seekBarFaceMovement.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var percent = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val seekBarContext = seekBar?.context
                if (seekBarContext != null) {
                    percent = SubjectTrackModule.getFaceMovementPercent(context, progress)
                    vb.textViewFaceMovement.text = Util.getTextForFaceMovement(seekBarContext, progress)
                } else {
                    Log.e(TAG, "No context for face movement change listener")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                PersistSettings.camInfo.subjectMovement = percent
            }
        })

        vb.textViewFaceOccupy.text = Util.getTextForFaceOccupy( context, SubjectTrackModule.getFaceOccupyProgress(context, PersistSettings.camInfo.subjectRoi) )

        // Same pattern as face movement: the label follows the bar and the persisted ROI percent
        // is written only on touch release.
        vb.seekBarFaceOccupy.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            private var percent = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val seekBarContext = seekBar?.context
                if (seekBarContext != null) {
                    percent = SubjectTrackModule.getFaceOccupyPercent(context, progress)
                    vb.textViewFaceOccupy.text = Util.getTextForFaceOccupy(seekBarContext, progress)
                } else {
                    Log.e(TAG, "No context for face occupy change listener")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                PersistSettings.camInfo.subjectRoi = percent
            }
        })

        // When the user drags the ROI box, the new rect becomes both the manual zoom rect and the
        // shared ROI, and the reset button is enabled if the state now differs from the default.
        vb.roiView.onManualRoiChanged =  { newRoi ->
            ManualZoomModule.manualZoomRect.set(newRoi)
            roiRect.set(newRoi)
            if (shouldEnableZoomReset()) {
                vb.buttonZoomReset.isEnabled = true
            }
        }
    }

    private fun setupMuteControls() {
        // Uses freeze frame when the substitution module supports it and plain mute otherwise;
        // updateMuteIcon makes the same choice.
        vb.buttonVideoMute.setOnClickListener {
            if (ImageSubstitutionModule.isFreezeFrameFeatureSupported()) {
                ImageSubstitutionModule.toggleFreezeFrame()
            } else {
                MuteModule.toggleMute()
            }
            updateMuteIcon()
        }
    }

    /**
     * Reads the sensor orientation for the newly opened camera, using the characteristics of
     * camera "1" instead of "0" while the flip is closed, then shows the preview views on the main
     * thread. Missing characteristics leave the orientation at 0.
     */
    internal fun updateCameraInfo(context: Context, openCamId: String) {
        val char = if (CliStateManager.isFlipClosed(context) && openCamId == "0") {
            CameraStatus.getCharacteristics("1")
        } else {
            CameraStatus.getCharacteristics(openCamId)
        }
        if (char != null) {
             sensorOrientation = char.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        } else {
            sensorOrientation = 0
            Log.e(TAG, "Unexpected null characteristics")
        }
        Handler(Looper.getMainLooper()).post {
            vb.imageViewPlaceholder.visibility = View.INVISIBLE
            vb.textureView.visibility = View.VISIBLE
            vb.roiView.visibility = View.VISIBLE

            // A surface created before any camera was open gets its listener registered now, but
            // only while the panel is open.
            if (isPanelOpen && surfaceListener==null) {
                setSurfaceListener()
            }
        }
    }

    @Synchronized
    fun closePanel(context: Context) {
        if (!isPanelOpen) return
        Util.runOnMainThread( {
            CameraStatus.removeListener(this)
            RotationStatus.removeListener(this)

            displayManager?.unregisterDisplayListener(displayListener)
            clearSurfaceListener()
            // With no camera open the icon is removed; otherwise the icon goes back to its open
            // state.
            if (CameraStatus.allCamerasClosed()) {
                DesktopIcon.removeIcon(context)
            } else {
                DesktopIcon.addIconForOpen(context)
            }
            windowManager?.removeView(settingsPanelView)
        })

        isPanelOpen = false
        appContext = null
    }

    @Synchronized
    fun handleConfigChange(ctx: Context, plugType: Int) {
        val needsReopen = isPanelOpen
        closePanel(ctx)
        Util.runOnMainThread( { settingsPanelView = null })
        if (needsReopen) {
            openPanel(ctx)
        }
    }

    @Synchronized
    fun openPanel(context: Context, allowDefault: Boolean = false) {
        if (isPanelOpen) {
            return
        }
        appContext = WeakReference(context)
        // Counted on each call that gets past the open check, even if the main-thread part later
        // fails.
        CameraDesktopCheckInPrefs.countMetricPref("total_desktop_mode_camera_count")
        isPanelOpen = true

        hasNaturalOrientationFeature = Util.hasNaturalOrientationFeature(context)

        Util.runOnMainThread( {

            DesktopIcon.addIconForOpen(context)

            val iconPair = DesktopIcon.queryIconPosition(context)
            var (displayId, iconPos) = iconPair

            // fall back to the default display when allowed
            if (displayId == -1 && allowDefault) {
                displayId = Display.DEFAULT_DISPLAY
            }

            if (displayId == -1) {
                Log.e(TAG, "Invalid display, not able to create panel")
                // Resetting the flag lets a later openPanel try again.
                isPanelOpen = false
                return@runOnMainThread
            }

            prvIconPos = iconPair

            if (!initViewPanel(context, displayId)) {
                isPanelOpen = false
                return@runOnMainThread
            }
            val defaultX = iconPos.left - (settingsPanelParams.width/2)
            Log.d(TAG, "Got icon position with display(${iconPair.first} and locations: $iconPos calculated offset x: ${defaultX} y:${iconPos.height()}")

            // Center the panel horizontally on the icon
            settingsPanelParams.x = iconPos.left + (iconPos.width() / 2) - (settingsPanelParams.width / 2)
            // Example: icon left 100, icon width 48 and panel width 400 give x = 100 + 24 - 200 =
            // -76; y equals the icon's height, so the panel starts that many pixels above the
            // bottom edge.
            settingsPanelParams.y = iconPos.height()

            Log.d(TAG, "addView with params: $settingsPanelParams")
            windowManager?.addView(settingsPanelView, settingsPanelParams)

            // Registered only after the window is added; closePanel removes the same three
            // registrations.
            CameraStatus.addListener(this)
            RotationStatus.addListener(context, this)
            displayManager?.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))

            val camerasOpened = CameraStatus.camerasOpened
            // With no camera open, a placeholder replaces the preview and ROI views; otherwise
            // each open camera updates the sensor orientation in turn, leaving the last one's
            // value.
            if (camerasOpened.isEmpty()) {
                vb.imageViewPlaceholder.visibility = View.VISIBLE
                vb.textureView.visibility = View.INVISIBLE
                vb.roiView.visibility = View.INVISIBLE
            } else {
                for (item in camerasOpened) {
                    updateCameraInfo(context, item)
                }
            }

            setupSensorControls(context)

            // Set on every open so later texture events use this open's context.
            vb.textureView.surfaceTextureListener = SurfaceTextureListenerWithContext(context)

            // if already available, set up the view
            if (vb.textureView.isAvailable) {
                Log.d(TAG, "Size of surfaceText is: ${vb.textureView.height}x${vb.textureView.width}")

                // If the texture already exists, the available callback does not fire again, so
                // the transform and surface are set up here.
                vb.textureView.surfaceTexture?.let{
                    configureTransform()

                    // An existing valid surface is kept; only a missing or invalid one is rebuilt
                    // and registered.
                    if (previewSurface == null || !previewSurface!!.isValid) {
                        if (hasNaturalOrientationFeature) {
                            initialFlipDeviceState = CliStateManager.getCliDeviceState(context)
                        }

                        previewSurface = Surface(it)
                        setSurfaceListener()
                    }
                }
            }
            // Runs at the end of the main-thread task, after addIconForOpen at its start.
            DesktopIcon.addIconForClose(context)
        })
    }

    /**
     * Inner class so it can update the outer view size, preview surface and flip state.
     */
    inner class SurfaceTextureListenerWithContext(private val context: Context): TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            vb.textureView.surfaceTexture?.let {
                viewWidth = width
                viewHeight = height
                configureTransform()
                if (hasNaturalOrientationFeature) {
                    initialFlipDeviceState = CliStateManager.getCliDeviceState(context)
                }

                // Releases any previous surface before building a new one on the fresh texture,
                // then registers the listener again for it.
                previewSurface?.release()
                previewSurface = Surface(it)
                setSurfaceListener()
            }
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            viewWidth = width
            viewHeight = height
            configureTransform()
        }

        /**
         * Returning true lets the TextureView release the texture itself; the surface is dropped
         * so that setSurfaceListener cannot hand it out.
         */
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            previewSurface?.release()
            previewSurface = null
            return true
        }
        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            // While all cameras are closed the flag stays set, so the first frame after a camera
            // comes back triggers the transform.
            if (pendingTransformUpdate) {
                if (CameraStatus.allCamerasClosed()) {
                    // don't bother trying to update now
                } else {
                    pendingTransformUpdate = false
                    configureTransform()
                }
            }
            // Runs on every frame so that tracking updates to the shared ROI reach the view.
            updateRoiViewSettings()
        }
    }

    /**
     * Recalculates the ROI box from the current box and the manual zoom value, and stores the
     * result as the manual zoom rect.
     */
    private fun updateRoiViewForZoom() {
        vb.roiView.roiRect = ManualZoomModule.calcRoiViewForZoom(vb.roiView.roiRect, true)
        ManualZoomModule.manualZoomRect.set(vb.roiView.roiRect)
    }

    /**
     * Reset is offered when zoom is above 0 or the box differs from the rect that
     * calcRoiViewForZoom returns with its defaults; this only decides enabling, and disabling
     * happens on the reset click.
     */
    private fun shouldEnableZoomReset(): Boolean {
        val resetRect = ManualZoomModule.calcRoiViewForZoom(zoomInRegion = true)
        return ManualZoomModule.manualZoomVal > 0 || vb.roiView.roiRect != resetRect
    }

    private fun setupZoomControls() {
        vb.seekBarZoom.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var percent = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Converts progress to a percent of the bar's max using integer division, e.g.
                // progress 25 of max 50 gives 50; it is applied only when the touch ends.
                percent = progress * 100 / vb.seekBarZoom.max
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) { }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                ManualZoomModule.manualZoomVal = percent
                updateRoiViewForZoom()

                if (shouldEnableZoomReset()) {
                    vb.buttonZoomReset.isEnabled = true
                }
            }
        })

        vb.buttonZoomReset.setOnClickListener {
            // Clearing the progress, the zoom value and the ROI rect first makes
            // updateRoiViewForZoom compute the box from an empty rect at zero zoom.
            vb.seekBarZoom.progress = 0
            ManualZoomModule.manualZoomVal = 0
            vb.roiView.roiRect.setEmpty()
            updateRoiViewForZoom()

            vb.buttonZoomReset.isEnabled = false
        }
        // Starts disabled; the drag and zoom handlers enable it.
        vb.buttonZoomReset.isEnabled = false
    }

    private fun toggleAudioIcon(){
        if (PersistSettings.camInfo.audioSuppression) {
            vb.buttonAudioZoom.setImageResource(R.drawable.ic_audio_focus_on)
        } else {
            vb.buttonAudioZoom.setImageResource(R.drawable.ic_audio_focus_off)
        }
    }

    /**
     * Always replaces the previous listener, and registers nothing when there is no preview
     * surface.
     */
    internal fun setSurfaceListener() {
        clearSurfaceListener()
        previewSurface?.let {
            surfaceListener = SurfaceListener(it)
            ModuleSurfaceMonitor.addSurfaceListener(surfaceListener!!)
        }
    }

    /**
     * Rewires the rotate button and sensor radio group and syncs every control again with the
     * persisted and camera state; posted to the main thread because it touches views.
     */
    internal fun setupSensorControls(context: Context) {
        Handler(Looper.getMainLooper()).post {
            // Local copy captured by the click lambda; each click adds 90 modulo 360, e.g. 270
            // becomes 0, and persists the result.
            var cameraRotate = PersistSettings.camInfo.rotation
            vb.buttonRotate.setOnClickListener {
                cameraRotate = (cameraRotate + 90) % 360
                PersistSettings.camInfo.rotation = cameraRotate
            }

            var camList = SettingsContentProvider.allowedSensorNames(context)

            // Sensor selection is shown only when more than one sensor is allowed.
            if (camList.size <= 1) {
                vb.groupSensorSelect.visibility = View.GONE
            } else {
                vb.groupSensorSelect.visibility = View.VISIBLE
                // The listener is detached while the current sensor is checked, so that check from
                // code does not send a sensor change.
                vb.radioGroupSensorSelect.setOnCheckedChangeListener(null)
                vb.radioGroupSensorSelect.check(getRadioButtonForCameraType(CameraStatus.openCameraType ?: CameraStatus.SensorType.SENSOR_MAIN))
                vb.radioGroupSensorSelect.setOnCheckedChangeListener { _, checkedId ->
                    SettingsContentProvider.updateSensorFromCamName(context, getCameraNameForRadioButton(checkedId))
                }
                vb.textViewSensorSelect.text = if (CameraStatus.isFrontCameraOpen) settingsPanelView?.resources?.getString(R.string.front_sensor_select) else settingsPanelView?.resources?.getString(R.string.rear_sensor_select)
                // hide the radio buttons that aren't in the list
                vb.radioButtonUltraWide.visibility = View.GONE
                vb.radioButtonWideMain.visibility = View.GONE
                vb.radioButtonTele.visibility = View.GONE

                // Only buttons whose names appear in the allowed list are shown; unknown names are
                // ignored.
                for (item in camList) {
                    when (item) {
                        "front_uw", "back_uw"               -> vb.radioButtonUltraWide.visibility = View.VISIBLE
                        "front_main", "back_main"           -> vb.radioButtonWideMain.visibility = View.VISIBLE
                        "back_tele"                         -> vb.radioButtonTele.visibility = View.VISIBLE
                    }
                }
            }

            // Setting isChecked fires the switch listener when the state differs, which writes
            // back the same value.
            vb.switchFaceTrack.isChecked = PersistSettings.camInfo.trackingEn
            updateBlurControls()
            toggleSubjectTracking(context)
            updateMuteIcon()
            if (Util.supportsAudioZoom(context)) {
                vb.buttonAudioZoom.visibility = View.VISIBLE
                toggleAudioIcon()
            } else {
                vb.buttonAudioZoom.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the matrix that maps the fixed 640x480 buffer onto the TextureView. It applies a
     * scale, mirroring chosen by flip state or front camera, and a rotation, then hands the matrix
     * to the texture view and the ROI view on the main thread.
     */
    internal fun configureTransform() {
        val deviceRotation = RotationStatus.deviceRotation
        // True when device rotation and sensor orientation are both in {0, 180} or both in {90,
        // 270}; any other pair, including unlisted angles, counts as different.
        val sameAspectRatio = (deviceRotation == 0 && sensorOrientation == 0)
                || (deviceRotation == 0 && sensorOrientation == 180)
                || (deviceRotation == 180 && sensorOrientation == 0)
                || (deviceRotation == 180 && sensorOrientation == 180)
                || (deviceRotation == 90 && sensorOrientation == 90)
                || (deviceRotation == 270 && sensorOrientation == 90)
                || (deviceRotation == 90 && sensorOrientation == 270)
                || (deviceRotation == 270 && sensorOrientation == 270)


        Log.d(TAG, "configureTransform with ${viewWidth}x$viewHeight deviceRotation $deviceRotation and sensorOrientation: $sensorOrientation, facingFront ${CameraStatus.isFrontCameraOpen}, sameAspect $sameAspectRatio")

        var previewWidth = 640
        var previewHeight = 480
        if (!sameAspectRatio) {
            // Swaps the dimensions so the aspect ratio follows a quarter turn, e.g. 640x480
            // becomes 480x640.
            previewWidth = previewHeight.also { previewHeight = previewWidth }
        }

        Handler(Looper.getMainLooper()).post {
            vb.textureView.setAspectRatio(previewWidth, previewHeight)
            vb.roiView.requestLayout()
        }

        val matrix = Matrix()

        // Calculate the preview surface dimension
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, 640f, 480f)

        // Set transform matrix
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
        // Maps the view rect onto the buffer rect after centering the buffer on the view's center.
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)

        // Scale it to fit the preview
        val scale = max(viewHeight.toFloat() / previewHeight, viewWidth.toFloat() / previewWidth)
        val isFrontCameraOpen = CameraStatus.isFrontCameraOpen
        // When the surface was first created in the stand flip state, a current stand state
        // mirrors both axes and state 256 scales without mirroring; any other state adds no scale.
        if (hasNaturalOrientationFeature && initialFlipDeviceState == CliStateManager.FLIP_DEVICE_STAND) {
            val flipState = CliStateManager.getCliDeviceState(appContext?.get())
            if (flipState == CliStateManager.FLIP_DEVICE_STAND) {
                matrix.postScale(-scale, -scale, centerX, centerY)
            } else if (flipState == 256) {
                matrix.postScale(scale, scale, centerX, centerY)
            }
        } else if (hasNaturalOrientationFeature && CliStateManager.getCliDeviceState(appContext?.get()) == CliStateManager.FLIP_DEVICE_STAND &&
            initialFlipDeviceState == 256) {

            // Switching into stand from state 256 mirrors one axis, chosen by whether the device
            // is turned a quarter turn.
            if (deviceRotation == 90 || deviceRotation == 270) {
                matrix.postScale(scale, -scale, centerX, centerY)
            } else {
                matrix.postScale(-scale, scale, centerX, centerY)
            }
        } else if (isFrontCameraOpen) {
            // A front camera mirrors vertically at 0 or 180 degrees and horizontally at 90 or 270.
            if (deviceRotation % 180 == 0) {
                matrix.postScale(scale, -scale, centerX, centerY)
            } else {
                matrix.postScale(-scale, scale, centerX, centerY)
            }
        } else {
            // Rear camera with no flip case: plain scale.
            matrix.postScale(scale, scale, centerX, centerY)
        }

        // Example: sensor 270 and rotation 90 give 0; a front camera adds 180 when the result is 0
        // or 180, so this case rotates by 180.
        var degree = (sensorOrientation + deviceRotation) % 360
        if (CameraStatus.isFrontCameraOpen && degree % 180 == 0) {
            degree = (degree+180) % 360
        }
        matrix.postRotate(degree.toFloat(), centerX, centerY)

        Handler(Looper.getMainLooper()).post {
            vb.textureView.setTransform(matrix)
            vb.roiView.transform = matrix
        }
    }

    /**
     * With tracking on, the shared ROI is pushed as it is; otherwise the zoom box is recomputed
     * only when the tracking aspect ratio has changed since the last frame.
     */
    private fun updateRoiViewSettings() {
        if (vb.textureView.visibility == View.VISIBLE) {
            if (PersistSettings.camInfo.trackingEn) {
                vb.roiView.roiRect = roiRect
                return
            }
            if (lastRoiViewAR != roiViewAR) {
                updateRoiViewForZoom()
            }
            lastRoiViewAR = roiViewAR
        }
    }

    /**
     * Switches the panel between tracking and manual zoom modes on the main thread. Sensor buttons
     * are enabled only with tracking off and either a SENSOR_SAT camera, or hasKnifeSwitch true
     * with isMotCamera false.
     */
    private fun toggleSubjectTracking(context: Context) {
        Log.d(TAG, "toggleSensorSelection tracking: ${PersistSettings.camInfo.trackingEn} cameraType ${CameraStatus.openCameraType} ")
        Handler(Looper.getMainLooper()).post {
            val allowedSensorSelection = if (!PersistSettings.camInfo.trackingEn) {
                CameraStatus.openCameraType == CameraStatus.SensorType.SENSOR_SAT ||
                        (CameraStatus.hasKnifeSwitch(context) && !CameraStatus.isMotCamera)
            } else {
                false
            }
            for (i in 0 until vb.radioGroupSensorSelect.childCount) {
                vb.radioGroupSensorSelect.getChildAt(i).isEnabled = allowedSensorSelection
            }

            if (PersistSettings.camInfo.trackingEn) {
                vb.seekBarFaceMovement.progress = SubjectTrackModule.getFaceMovementProgress(context, PersistSettings.camInfo.subjectMovement)
                vb.seekBarFaceOccupy.progress = SubjectTrackModule.getFaceOccupyProgress(context, PersistSettings.camInfo.subjectRoi)
                // Tracking mode empties the shared ROI until tracking supplies one.
                roiRect.setEmpty()
                vb.roiView.roiRect = roiRect
                vb.movementSettings.visibility = View.VISIBLE
                vb.zoomSettings.visibility = View.GONE
            } else {
                // Manual mode restores the saved zoom value and rect, then recomputes the box.
                vb.seekBarZoom.progress = ManualZoomModule.manualZoomVal
                roiRect.set(ManualZoomModule.manualZoomRect)
                vb.roiView.roiRect = roiRect
                updateRoiViewForZoom()
                vb.movementSettings.visibility = View.GONE
                vb.zoomSettings.visibility = View.VISIBLE
            }

            // Only manual mode lets the user drag the ROI box.
            vb.roiView.manualRoi = !PersistSettings.camInfo.trackingEn
        }
    }

    /**
     * Picks the freeze-frame or mute state by the same feature test as the mute button, then sets
     * the matching icon.
     */
    private fun updateMuteIcon() {
        Handler(Looper.getMainLooper()).post {
            val muteEnabled = if (ImageSubstitutionModule.isFreezeFrameFeatureSupported()) {
                ImageSubstitutionModule.ffEnable
            } else {
                MuteModule.muteEnable
            }

            if (muteEnabled) {
                vb.buttonVideoMute.setImageResource(R.drawable.ic_camera_off)
            } else {
                vb.buttonVideoMute.setImageResource(R.drawable.ic_camera_on)
            }
            if (Util.DEBUG) {
                Log.d(TAG, "Setting video mute: $muteEnabled")
            }
        }
    }

    /**
     * Syncs blur visibility and progress again on reopen; setProgress here also reaches the seek
     * bar listener.
     */
    private fun updateBlurControls() {
        vb.blurSettingsGroup.visibility = View.GONE
        if (ImageSubstitutionModule.isBlurFeatureSupported()) {
            vb.seekbarBlurBackgroundStrength.setProgress(ImageSubstitutionModule.blurStrength)
            vb.blurSettingsGroup.visibility = View.VISIBLE
        }
    }

    /**
     * Drops the surface listener at once and marks a transform refresh. 300 ms later, if no camera
     * has reopened and the panel is still open, it closes through ModuleService.
     */
    override fun onCameraClose(ctx: Context, cameraId: String) {
        clearSurfaceListener()

        Util.runOnMainThread( {
            if (isPanelOpen) {
                // at least wait until the next frame gets here to see if the transform needs to change
                pendingTransformUpdate = true
            }
        })


        Util.runOnMainThread( {
            if (CameraStatus.allCamerasClosed() && isPanelOpen) {
                closeWithIntent(ctx)
            }
        }, 300)
    }

    /**
     * Loads the orientation for the new camera and rebuilds the sensor controls for it.
     */
    override fun onCameraOpen(ctx: Context, cameraId: String, packageName: String) {
        updateCameraInfo(ctx, cameraId)
        setupSensorControls(ctx)
    }

    /**
     * Rotation changes both the scale and the rotation of the transform, so it is rebuilt.
     */
    override fun onRotationUpdate(rotation: Int) {
        Log.d(TAG, "Rotation update to $rotation")
        configureTransform()
    }
}
