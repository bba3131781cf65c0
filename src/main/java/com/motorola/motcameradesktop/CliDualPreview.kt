/*
 * Shows a live camera preview in an overlay window on the CLI display, driven by an event state
 * machine. Commands from handleCommand, display-state callbacks and close() feed events into
 * stateMachine, whose state actions call openCliPreview, add or remove the overlay view, and take
 * or release CLI wake locks. Once the overlay's TextureView has a SurfaceTexture, a Surface is
 * built from it and registered with ModuleSurfaceMonitor, with "start" and "end" ordering commands
 * sent to the HAL around that. configureTransform maps a fixed buffer rectangle onto the view
 * using the device rotation and the camera's sensor orientation, and runs again on rotation and
 * size changes.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.graphics.Matrix
import android.graphics.PixelFormat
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
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManager.LayoutParams

import com.motorola.motcameradesktop.clihelper.WakeLockHelper
import com.motorola.motcameradesktop.databinding.CliDualPreviewBinding

import org.json.JSONArray
import org.json.JSONObject

/**
 * Module that shows the camera preview on the CLI display.
 */
internal class CliDualPreview(val context: Context, cameraId: String) : RotationStatus.UpdateInterface,
    ModuleInterface {
    companion object {
        val TAG = CliDualPreview::class.simpleName

        /**
         * Shared by all instances: the constructor sets it true and close() sets it false, and
         * handleCommand only opens the preview while it is true.
         */
        var cliPreviewSupported = false
            private set

        /**
         * Written from outside this class; handleCommand opens the preview when it turns true and
         * closes an open preview when it turns false.
         */
        var cliPreviewEn = false
    }

    // Display instances used in dual cli mode
    internal var display: Display? = null
    /**
     * Built by initViewPanel the first time for a display and reused by the Ready state's addView;
     * reading it before initViewPanel has built it throws.
     */
    internal lateinit var cliSurfaceViewParams: LayoutParams
    internal var cliPreview: ViewGroup? = null
    private var displayManager: DisplayManager? = null
    /**
     * Starts at -1, so the first initViewPanel call always counts as a display change.
     */
    private var currentDisplayId = -1

    internal var windowManager: WindowManager? = null
    /**
     * True only between the Ready state's addView and a removeView; handleCommand and the display
     * listener use it to tell whether the overlay is on screen.
     */
    internal var cliPreviewAdded = false
    /**
     * Set while the overlay is removed because the flip closed; the display listener sends
     * ResumeFromDisable once the flip is open again.
     */
    internal var cliPreviewOnTempDisabled = false

    // size of the preview texture view
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Wraps the preview Surface so ModuleSurfaceMonitor can fetch it; the instance is kept in
     * surfaceListener so the same object can be removed later.
     */
    class SurfaceListener(private val surface: Surface) : ModuleSurfaceMonitor.SurfaceCallback {
        override fun getSurface(): Surface = surface
    }
    private var surfaceListener: SurfaceListener? = null

    internal var previewSurface: Surface? = null

    /**
     * Read in onSurfaceTextureUpdated: while it is true and some camera is open, the next frame
     * reapplies the transform once and clears the flag.
     */
    private var pendingTransformUpdate = false
    private var sensorOrientation: Int

    /**
     * Set true at the start of openCliPreview, before any check, and reset by closeCliPreview or
     * the open-exception state, so it means an open was attempted rather than that the overlay is
     * showing.
     */
    internal var isCliDualPreviewOpen: Boolean = false

    private var _binding: CliDualPreviewBinding? = null

    // This property is only valid once initViewPanel has inflated the layout.
    internal val vb get() = _binding!!

    /**
     * Installed at the end of openCliPreview, so its callbacks arrive once the Ready state has
     * added the overlay and the TextureView's texture exists.
     */
    inner class SurfaceTextureListenerWithContext(private val context: Context) : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            val textureView = vb.textureView
            val viewSurfaceTexture = textureView.surfaceTexture
            // The callback argument is not used; the texture is read back from the view, and
            // nothing happens if the view has none.
            viewSurfaceTexture?:return
            this@CliDualPreview.viewWidth = width
            this@CliDualPreview.viewHeight = height
            configureTransform()
            // With a still-valid Surface in place it returns here, so no second Surface is made
            // and the listener is not registered twice.
            this@CliDualPreview.previewSurface?.apply {
                if (isValid) return
            }
            this@CliDualPreview.previewSurface = Surface(viewSurfaceTexture)
            this@CliDualPreview.setSurfaceListener()
        }

        /**
         * Unregisters from the monitor before releasing the Surface; returning true lets the
         * TextureView release the SurfaceTexture itself.
         */
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            clearSurfaceListener()
            this@CliDualPreview.previewSurface?.release()
            this@CliDualPreview.previewSurface = null
            return true
        }

        override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
            this@CliDualPreview.viewWidth = width
            this@CliDualPreview.viewHeight = height
            configureTransform()
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
            if(this@CliDualPreview.pendingTransformUpdate && !CameraStatus.allCamerasClosed()) {
                this@CliDualPreview.pendingTransformUpdate = false
                this@CliDualPreview.configureTransform()
            }
        }

    }

    /**
     * Sends the "start" ordering command to the HAL and then removes the monitor listener if one
     * is set; the command goes out even when no listener is registered.
     */
    internal fun clearSurfaceListener() {
        setCommandForMonitorOrdering("start")
        this@CliDualPreview.surfaceListener?.let {
            ModuleSurfaceMonitor.removeSurfaceListener(it)
            this.surfaceListener = null
        }
    }
    /**
     * Builds the TextureView matrix in three steps: map the view rectangle onto a 640x480
     * rectangle centered on the same point, scale by the larger of viewHeight/640 and
     * viewWidth/480 with one axis negated, then rotate about the center. Example: a 1080x1080 view
     * gives scale max(1.6875, 2.25) = 2.25.
     */
    internal fun configureTransform() {
        val deviceRotation = RotationStatus.deviceRotation
        val sameAspect = when(deviceRotation) {
            0, 180 -> this.sensorOrientation == 0 || this.sensorOrientation == 180
            90, 270 -> this.sensorOrientation == 90 || this.sensorOrientation== 270
            else -> false
        }
        val facingFront = CameraStatus.isFrontCameraOpen
        Log.d(TAG, "configureTransform with ${this.viewWidth}x${this.viewHeight} deviceRotation ${deviceRotation} " +
            "and sensorOrientation: ${this.sensorOrientation}, facingFront ${facingFront}, sameAspect ${sameAspect}")
        val matrix: Matrix
        matrix = Matrix()
        val viewRect = RectF(0f, 0f, this.viewWidth.toFloat(), this.viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, 640.toFloat(), 480.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        bufferRect.offset(
            centerX - bufferRect.centerX(),
            centerY - bufferRect.centerY()
        )
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
        val scale = Math.max(
            this.viewHeight.toFloat() / 640,
            this.viewWidth.toFloat() / 480
        )
        // With deviceRotation 0 or 180 the vertical axis is negated, otherwise the horizontal one,
        // so the image is mirrored along a different axis depending on orientation.
        if (deviceRotation % 180 == 0) {
            matrix.postScale(scale, -scale, centerX, centerY)
        } else {
            matrix.postScale(-scale, scale, centerX, centerY)
        }
        // Worked values with sensorOrientation 90: device 0 gives 90; device 90 gives 180+90 =
        // 270; device 180 gives 270-180 = 90; device 270 gives 0-90 = -90, which the next check
        // wraps to 270.
        var rotation = (this.sensorOrientation + deviceRotation) % 360
        when (deviceRotation) {
            90 -> rotation += 90
            180 -> rotation -= 180
            270 -> rotation -= 90
        }
        if (rotation < 0) {
            rotation += 360
        }
        Log.d(TAG, "configureTransform rotation ${rotation}")
        matrix.postRotate(rotation.toFloat(), centerX, centerY)
        
        // The matrix is computed on the calling thread, which can be a rotation or texture
        // callback, and only applied to the view on the main thread.
        Util.runOnMainThread{ vb.textureView.setTransform(matrix) }
    }

    /**
     * Returns false when the display manager or the display for id cannot be obtained; otherwise
     * cliPreview, windowManager and cliSurfaceViewParams are ready for the Ready state's addView.
     */
    private fun initViewPanel(context: Context, id: Int): Boolean {
        if (Util.DEBUG) Log.d(TAG, "initViewPanel: Enter")
        // Switching to another display id detaches any overlay attached on the old display and
        // drops it, so a new one is inflated with a context for the new display.
        if(currentDisplayId != id) {
            this.currentDisplayId= id
            if(cliPreview?.isAttachedToWindow == true) {
                this.windowManager?.removeView(cliPreview)
                cliPreviewAdded=false
            }
            cliPreview = null
        }
        if (cliPreview == null) {

            displayManager = context.getSystemService (Context.DISPLAY_SERVICE) as DisplayManager?
            display = displayManager?.getDisplay(id)
            if (displayManager == null || display == null) {
                Log.e(TAG, "not able to get display, $displayManager, $display")
                return false
            }
            
            // Inflating with a display context and taking the WindowManager from it places the
            // overlay on that display rather than the default one.
            val displayContext = context.createDisplayContext(display!!)
            _binding = CliDualPreviewBinding.inflate(LayoutInflater.from(displayContext))
            cliPreview = vb.getRoot()
            windowManager = displayContext.getSystemService (Context.WINDOW_SERVICE) as WindowManager?

            cliSurfaceViewParams = LayoutParams(
                2943,
                LayoutParams.FLAG_NOT_FOCUSABLE or
                        LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        LayoutParams.FLAG_KEEP_SCREEN_ON or
                        LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                        LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                        LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT
            )
            // No insets are applied to the window, so system bars do not shift the centered
            // overlay; a negative brightness means no override of the screen's brightness.
            cliSurfaceViewParams.fitInsetsTypes = 0
            cliSurfaceViewParams.gravity = Gravity.CENTER
            cliSurfaceViewParams.title = displayContext.getString(R.string.cli_preview_name)
            cliSurfaceViewParams.screenBrightness = -1f
        }

        // The listener is registered on every call, also when the cached view is reused;
        // closeCliPreview and the flip-closed branch of openCliPreview unregister it.
        displayManager?.let {
            Log.d(TAG, "initViewPanel: registering display listener")
            it.registerDisplayListener(displayListener,Handler(Looper.getMainLooper()))
        }
        return cliPreview != null
    }

    /**
     * Sends a JSON command of the form {"general":{"monitorStreamOrder": order}} to the HAL; this
     * class sends "start" before dropping a surface listener and "end" after adding one.
     */
    private fun setCommandForMonitorOrdering(order: String) {
        val baseObj = JSONObject()
        val generalObj = JSONObject()
        generalObj.put("monitorStreamOrder", order)
        baseObj.put("general", generalObj)
        val cmd = baseObj.toString()
        ModuleControl.setCommandToHal(cmd)
    }

    /**
     * Does nothing while previewSurface is null; otherwise registers a new wrapper and then sends
     * the "end" ordering command.
     */
    internal fun setSurfaceListener() {
        this.previewSurface?.apply {
            this@CliDualPreview.surfaceListener = SurfaceListener(this)
            ModuleSurfaceMonitor.addSurfaceListener(surfaceListener!!)
            setCommandForMonitorOrdering("end")
        }
    }

    /**
     * Clearing cliPreviewSupported stops handleCommand from reopening the preview; the Close event
     * is only sent when an open has been attempted.
     */
    override fun close() {
        if(Util.DEBUG) Log.d(TAG,"close: ")
        Util.runOnMainThread {
            cliPreviewSupported = false
            if (isCliDualPreviewOpen) {
                Log.d(TAG,"close: turn cli off")
                stateMachine.eventOccurred(CliPreviewEvent.Close)
            }
        }
    }

    /**
     * Tears down once per open, guarded by isCliDualPreviewOpen: stops rotation updates, drops the
     * surface listener, removes the overlay if attached and unregisters the display listener.
     */
    @Synchronized
    fun closeCliPreview() {
        if(Util.DEBUG) Log.d(TAG,"closeCliPreview: enter")
        Util.runOnMainThread {
            if (isCliDualPreviewOpen) {
                isCliDualPreviewOpen = false
                RotationStatus.removeListener(this)
                clearSurfaceListener()
                if(cliPreview?.isAttachedToWindow == true) {
                    windowManager?.removeView(cliPreview)
                    cliPreviewAdded = false
                }
                displayManager?.let {
                    if (Util.DEBUG) Log.d(TAG, "closeCliPreview: unregister displayListener")
                    it.unregisterDisplayListener(displayListener)
                }
            }
        }
    }

    override fun getMetadataFilters(request: JSONArray, result: JSONArray) {
        if(Util.DEBUG) Log.d(TAG,"getMetadataFilters: ")
    }

    /**
     * Reconciles the state with the shared flags on each command, in order: open if supported,
     * enabled and not yet open; temporarily disable if the flip is closed while the overlay is
     * shown; close if open but no longer enabled. The JSON arguments are not read and the result
     * is always true.
     */
    override fun handleCommand(jsonInput: JSONObject, jsonOutput: JSONObject): Boolean {
        Util.runOnMainThread {
            if(!isCliDualPreviewOpen) {
                if(cliPreviewSupported && cliPreviewEn) {
                    stateMachine.eventOccurred(CliPreviewEvent.Open)
                }
            }
            if((CliStateManager.isFlipClosed(context)) && cliPreviewAdded) {
                stateMachine.eventOccurred(CliPreviewEvent.TempDisable)
            }
            if(isCliDualPreviewOpen && !cliPreviewEn) {
                stateMachine.eventOccurred(CliPreviewEvent.Close)
            }
        }
        return true
    }

    override fun onRotationUpdate(rotation: Int) {
        Log.d(TAG, "Rotation update to ${rotation}")
        configureTransform()
    }
    /**
     * Transitions are Off to TurningOn on Open, TurningOn to Ready on CliReady, Ready to On on On,
     * On to OnTempDisabled on TempDisable, OnTempDisabled to Resuming on ResumeFromDisable,
     * Resuming to Ready on CliReady, On or OnTempDisabled to TurningOff on Close, and TurningOn to
     * OpenException on OpenException; several actions send the next event themselves.
     */
    private val stateMachine = EventDrivenStateMachine.buildStateMachine("CliPreviewOff") {
        state("CliPreviewOff") {
            action {if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}") }
            edge("OpenCliPreview", "CliPreviewTurningOn", CliPreviewEvent.Open)
        }

        // Tears down, releases the wake locks, then moves itself to Off.
        state("CliPreviewTurningOff") {
            action {
                if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}")
                closeCliPreview()
                WakeLockHelper.getInstance(context).releaseCliWakeLocks()
                eventOccurred(CliPreviewEvent.Off)
            }
            edge("CliPreviewTurnedOff", "CliPreviewOff", CliPreviewEvent.Off)
        }

        // Entered when any openCliPreview check fails; resets the open flag so handleCommand can
        // try again, releases the wake locks taken in TurningOn and returns to Off.
        state("CliPreviewOpenException") {
            action {
                if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}")
                isCliDualPreviewOpen = false
                WakeLockHelper.getInstance(context).releaseCliWakeLocks()
                eventOccurred(CliPreviewEvent.Off)
            }
            edge("CliPreviewOff", "CliPreviewOff", CliPreviewEvent.Off)
        }

        // Wake locks are acquired first because openCliPreview fails with OpenException when none
        // is held. If the display is not on yet, the state waits for the display listener to send
        // CliReady when it turns on.
        state("CliPreviewTurningOn") {
            action {
                if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}")
                WakeLockHelper.getInstance(context).acquireCliWakeLocks()
                openCliPreview()
                val currentDisplay = display
                if (currentDisplay != null && (currentDisplay.state == Display.STATE_ON)) {
                    eventOccurred(CliPreviewEvent.CliReady)
                }
            }
            edge("CliPreviewException", "CliPreviewOpenException", CliPreviewEvent.OpenException)
            edge("CliPreviewEnteringReady", "CliPreviewReady", CliPreviewEvent.CliReady)
        }

        state("CliPreviewOn") {
            action { if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}") }
            edge("CliPreviewClose", "CliPreviewTurningOff", CliPreviewEvent.Close)
            edge("CliPreviewTempDisabled", "CliPreviewOnTempDisabled", CliPreviewEvent.TempDisable)
        }

        // Takes back the wake locks released during the temporary disable and clears the disabled
        // flag; Ready is reached by CliReady from here or from the display listener once the
        // display is on.
        state("CliPreviewResuming") {
            action {
                if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}")
                WakeLockHelper.getInstance(context).acquireCliWakeLocks()
                cliPreviewOnTempDisabled = false
                val currentDisplay = display
                if (currentDisplay != null && currentDisplay.state == Display.STATE_ON) {
                    eventOccurred(CliPreviewEvent.CliReady)
                }
            }
            edge("CliPreviewTurnedOn", "CliPreviewOn", CliPreviewEvent.On)
            edge("CliPreviewEnteringReady", "CliPreviewReady", CliPreviewEvent.CliReady)
        }

        // Removes the overlay without unregistering the display listener, so the listener still
        // sees the flip reopen and can resume.
        state("CliPreviewOnTempDisabled") {
            action {
                if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}")
                cliPreviewAdded=false
                windowManager?.removeView(cliPreview)
                WakeLockHelper.getInstance(context).releaseCliWakeLocks()
                clearSurfaceListener()
                cliPreviewOnTempDisabled=true
            }
            edge("CliPreviewClose", "CliPreviewTurningOff", CliPreviewEvent.Close)
            edge("CliResumeFromDisable", "CliPreviewResuming", CliPreviewEvent.ResumeFromDisable)
        }

        // Adds the overlay, then, when the TextureView already has a texture, configures the
        // transform and builds the Surface here with the same valid-surface check as
        // onSurfaceTextureAvailable; otherwise that callback does it. It then moves itself to On.
        state("CliPreviewReady") {
            action {
                if (Util.DEBUG) Log.d(TAG, "Entered State: ${it.name}")
                Log.d(TAG, "openCliPreview: addView with params: ${cliSurfaceViewParams}")
                windowManager?.addView(cliPreview, cliSurfaceViewParams)
                cliPreviewAdded = true
                if (vb.textureView.isAvailable) {
                    Log.d(TAG, "Size of textureView is: ${vb.textureView.height}x${vb.textureView.width}")
                    val viewSurfaceTexture = vb.textureView.surfaceTexture
                    viewSurfaceTexture?.also {
                        configureTransform()
                        this@CliDualPreview.previewSurface?.apply {
                            if (isValid) return@also
                        }
                        this@CliDualPreview.previewSurface = Surface(viewSurfaceTexture)
                        setSurfaceListener()
                    }
                }
                eventOccurred(CliPreviewEvent.On)
            }
            edge("CliPreviewTurnedOn", "CliPreviewOn", CliPreviewEvent.On)
        }
    }

    /**
     * Reads the sensor orientation once for the given camera, using 0 when the characteristics or
     * the key are missing.
     */
    init {
        val characteristics = CameraStatus.getCharacteristics(cameraId)
        if (characteristics != null) {
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        } else {
            sensorOrientation = 0
            Log.e(TAG, "Unexpected null characteristics")
        }
        cliPreviewSupported = true
        stateMachine.initialize()
    }

    /**
     * open CLI preview on the CLI display
     */
    @Synchronized
    fun openCliPreview() {
        // Checks in order a valid CLI display id, a held wake lock, a built view panel and an open
        // flip; the first failure sends OpenException. On success it starts rotation updates and
        // installs the texture listener, leaving addView to the Ready state.
        Util.runOnMainThread {
            isCliDualPreviewOpen = true

            val id = Util.CLI_DISPLAY_ID
            if (id == Display.INVALID_DISPLAY) {
                Log.e(TAG, "openCliPreview: Invalid display")
                stateMachine.eventOccurred(CliPreviewEvent.OpenException)
                return@runOnMainThread
            }

            if(!WakeLockHelper.getInstance(context).isWakelockHeld()) {
                if (Util.DEBUG) Log.d(TAG, "openCliPreview: could not open CLI display")
                stateMachine.eventOccurred(CliPreviewEvent.OpenException)
                return@runOnMainThread
            }

            if (!initViewPanel(context, id)) {
                Log.d(TAG, "openCliPreview: invalid initViewPanel")
                stateMachine.eventOccurred(CliPreviewEvent.OpenException)
                return@runOnMainThread
            }

            // initViewPanel has already registered the display listener, so it is unregistered
            // here before failing.
            if (CliStateManager.isFlipClosed(context)) {
                if (Util.DEBUG) Log.d(TAG, "openCliPreview: flip closed")
                displayManager?.unregisterDisplayListener(displayListener)
                stateMachine.eventOccurred(CliPreviewEvent.OpenException)
                return@runOnMainThread
            }
            RotationStatus.addListener(context, this@CliDualPreview)

            vb.textureView.surfaceTextureListener = SurfaceTextureListenerWithContext(context)
        }
    }

    /**
     * Registered in initViewPanel on the main looper; only onDisplayChanged acts.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            if (Util.DEBUG) Log.d(TAG, "onDisplayAdded: $displayId")
        }

        override fun onDisplayRemoved(displayId: Int) {
            if (Util.DEBUG) Log.d(TAG, "onDisplayRemoved: $displayId")
        }

        override fun onDisplayChanged(displayId: Int) {
            if (Util.DEBUG) {
                val displayState: Int? = displayManager?.getDisplay(displayId)?.state
                val displayStateText = when(displayState) {
                    Display.STATE_ON -> "ON"
                    Display.STATE_OFF -> "OFF"
                    Display.STATE_DOZE -> "DOZE"
                    else -> "unknown"
                }
                Log.d(TAG, "onDisplayChanged: ${displayId}, display state is ${displayStateText}")
            }
            // The state comes from the cached display found by initViewPanel. STATE_ON sends
            // CliReady; STATE_OFF while the overlay is shown and the flip is open closes the
            // preview entirely rather than disabling it.
            if(Util.CLI_DISPLAY_ID == displayId) {
                val displayState: Int? = display?.state
                when(displayState) {
                    Display.STATE_ON -> {
                        if (Util.DEBUG) Log.d(TAG, "onDisplayChanged: cliReady")
                        stateMachine.eventOccurred(CliPreviewEvent.CliReady)
                    }
                    Display.STATE_OFF -> {
                        if(cliPreviewAdded && !CliStateManager.isFlipClosed(context)) {
                            Log.d(TAG, "Force disable cli preview due to turning off display")
                            close()
                        }
                    }
                    else -> {}
                }
            }
            // Checked for any display id, so a change on any display after the flip reopens
            // resumes a temporarily disabled preview.
            if(cliPreviewOnTempDisabled && !CliStateManager.isFlipClosed(context)) {
                stateMachine.eventOccurred(CliPreviewEvent.ResumeFromDisable)
            }
        }
    }
}
