/*
 * Shows a floating webcam control panel as an overlay window on the display where the webcam icon
 * sits. It turns taps, switch changes and slider moves into UiEvent calls to the owner's
 * uiCallback. openPanel finds the icon, builds the view through initViewPanel when needed, places
 * the panel above the icon and adds it to the WindowManager; closePanel and close remove it. The
 * panel shows one screen at a time: the main tool grouping, or a sub-screen for camera select,
 * subject tracking, background effect or freeze frame. updateUiForStates refreshes only the
 * visible screen from DesktopSettingsControl and cameraService, and two chained CountDownTimers
 * drive the freeze frame loop capture.
 */
package com.motorola.motcameradesktop.webcam

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.CountDownTimer
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.children
import com.google.android.material.slider.Slider
import com.motorola.motcameradesktop.CliStateManager
import com.motorola.motcameradesktop.R
import com.motorola.motcameradesktop.Util
import com.motorola.motcameradesktop.databinding.WebcamDesktopPanelBinding
import java.text.NumberFormat
import kotlin.Pair

/**
 * cameraService is asked only for torch support and state. uiCallback receives every user action
 * as an event, a source view and a value: a Boolean for CHECK, a Pair of slider value and fromUser
 * for SEEKBAR_PROGRESS, and null otherwise. Its return value is ignored here.
 */
class WebcamDesktopPanel(
    private val cameraService: CameraServiceConnection,
    private val uiCallback: ((uiEvent: UiEvent, view: View?, value: Any?) -> Any?),
) : AutoCloseable {
    /**
     * Set to true as soon as openPanel runs, before the window is added on the main thread. It
     * goes back to false if the display lookup or view build fails, and updateUiForStates does
     * nothing while it is false.
     */
    private var isPanelOpen = false
    private var panelView: ViewGroup? = null
    /**
     * Non-null only from inflation until close(). vb throws if read while it is null, so close()
     * cancels both timers before clearing it, because their callbacks read vb.
     */
    private var _binding: WebcamDesktopPanelBinding? = null
    private val vb get() = _binding!!

    /**
     * Taken from the display context, so addView and removeView act on the panel's target display.
     */
    private var windowManager: WindowManager? = null
    /**
     * Assigned only when initViewPanel builds a new view; openPanel reads it only after
     * initViewPanel returns true.
     */
    private lateinit var panelParams: WindowManager.LayoutParams
    /**
     * Starts at -1, the value of Display.INVALID_DISPLAY, which openPanel never passes in, so the
     * first initViewPanel call is always treated as a display change.
     */
    private var currentDisplayId = -1

    /**
     * Returns true when a panel view exists for incomingDisp. If the display changed, the old view
     * is detached and dropped so a new one is inflated for the new display. If the display is the
     * same and a view exists, the existing view, listeners and panelParams are kept. Returns false
     * when no DisplayManager or display is available.
     */
    fun initViewPanel(context: Context, incomingDisp: Int): Boolean {
        Log.d(TAG, "Check init with $panelView, currentDisp: $currentDisplayId, incoming display: $incomingDisp")

        if (currentDisplayId != incomingDisp) {
            currentDisplayId = incomingDisp
            // WindowManager.removeView throws for a view that is not attached, so removal is done
            // only when it is attached.
            if (panelView?.isAttachedToWindow == true) {
                windowManager?.removeView(panelView)
            }
            panelView = null
        }

        if (panelView == null) {
            val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
            val display = dm?.getDisplay(currentDisplayId)
            if (dm == null || display == null) {
                Log.e(TAG, "not able to get display, $dm, $display")
                return false
            }

            // Resources and the WindowManager taken from this context belong to the target
            // display, so sizes and the window match it.
            val contextDisplay = context.createDisplayContext(display)

            _binding = WebcamDesktopPanelBinding.inflate(LayoutInflater.from(contextDisplay))
            panelView = vb.root

            vb.buttonClose.setOnClickListener {
                uiCallback.invoke(UiEvent.CLOSE, it, null)
            }
            // Every child of the tool grouping shares the onClick listener, which tells the
            // buttons apart by view id.
            vb.webcamToolGrouping.children.forEach { it.setOnClickListener(onClick) }
            vb.buttonBack.setOnClickListener(onClick)
            vb.webcamFacing.setOnClickListener(onClick)
            vb.webcamVideoMute.setOnClickListener(onClick)

            // Show the freeze frame option instead of mute if it is supported.
            if (DesktopSettingsControl.isFreezeFrameSupported(context)) {
                vb.webcamVideoMute.setImageResource(R.drawable.ic_freeze_frame)
                vb.textViewCameraVideoMute.setText(R.string.freeze_camera)
            }

            vb.webcamBackground.setOnClickListener(onClick)
            vb.webcamToolGroupBackgroundEffect.setOnClickListener(onClick)
            vb.webcamSubjectTracking.setOnClickListener(onClick)
            vb.webcamToolAdvSubTracking.children.forEach { it.setOnClickListener(onClick) }
            vb.toolAdvFreezeFrameSettings.children.forEach { it.setOnClickListener(onClick) }
            // Reported as CHECK, with the new checked state as the value.
            vb.switchFaceTrack.setOnCheckedChangeListener { compoundBtn, isChecked ->
                uiCallback.invoke(UiEvent.CHECK, compoundBtn, isChecked)
            }
            vb.webcamSelect.setOnClickListener(onClick)
            vb.webcamTorch.setOnClickListener(onClick)

            // Value changes on all five sliders go to seekBarChange.
            vb.seekBarFaceMovement.addOnChangeListener(seekBarChange)
            vb.seekBarFaceOccupy.addOnChangeListener(seekBarChange)
            vb.seekBarCamSelect.addOnChangeListener(seekBarChange)
            vb.seekBarCamZoom.addOnChangeListener(seekBarChange)
            vb.seekBarBlurStrength.addOnChangeListener(seekBarChange)

            // Touch release on all five sliders goes to seekBarTouch, which reports only three of
            // them.
            vb.seekBarFaceMovement.addOnSliderTouchListener(seekBarTouch)
            vb.seekBarFaceOccupy.addOnSliderTouchListener(seekBarTouch)
            vb.seekBarCamSelect.addOnSliderTouchListener(seekBarTouch)
            vb.seekBarCamZoom.addOnSliderTouchListener(seekBarTouch)
            vb.seekBarBlurStrength.addOnSliderTouchListener(seekBarTouch)

            windowManager = contextDisplay.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val width = contextDisplay.getResources().getDimensionPixelSize(R.dimen.webcam_desktop_panel_width) +
                contextDisplay.getResources().getDimensionPixelSize(R.dimen.icon_close_size)

            // Not focusable and not touch-modal, so the panel never takes key focus and touches
            // outside it reach other windows; FLAG_WATCH_OUTSIDE_TOUCH still reports those outside
            // touches to the panel.
            panelParams = WindowManager.LayoutParams(
                width,
                WindowManager.LayoutParams.WRAP_CONTENT,
                2041,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT,
            )
            // With no inset types to fit, system bars do not shift the window, so x and y are
            // measured from the display edges.
            panelParams.setFitInsetsTypes(0) // None
            // With START|BOTTOM gravity, x is the offset from the start edge and y the distance
            // from the bottom; openPanel relies on both.
            panelParams.gravity = Gravity.START or Gravity.BOTTOM

            panelParams.windowAnimations = R.style.PanelAnimation
            panelParams.setTitle(contextDisplay.getString(R.string.webcam_app_name))
            // The tint is chosen from the night mode of the passed context, not the display
            // context.
            setIconsColor(context)
        }

        return panelView != null
    }

    /**
     * set the icons color to webcam_icon_tool_fill_night for night mode, webcam_icon_tool_fill for
     * day mode
     */
    private fun setIconsColor(ctx: Context) {
        // Night mode is on only when the masked uiMode bits equal UI_MODE_NIGHT_YES;
        // UI_MODE_NIGHT_NO or an undefined value falls back to the day colour.
        val isNightMode: Boolean = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val color = if (isNightMode) ctx.getColor(R.color.webcam_icon_tool_fill_night) else ctx.getColor(R.color.webcam_icon_tool_fill)
        // Only these nine image views get the tint; other icons in the layout keep their own
        // colours.
        val icons = listOf(
            vb.webcamFacing,
            vb.webcamSelect,
            vb.buttonBack,
            vb.webcamBackground,
            vb.loopBtn,
            vb.webcamVideoMute,
            vb.webcamSubjectTracking,
            vb.webcamTorch,
            vb.stillBtn,
        )

        for (icon in icons) {
            icon.setColorFilter(color)
        }
    }

    /**
     * Removes the window if it is open, stops both timers and drops the binding and view. A later
     * openPanel rebuilds everything, because a null panelView makes initViewPanel inflate again.
     */
    override fun close() {
        closePanel()
        freezeFrameCountDownTimer.cancel()
        freezeFrameCaptureTimer.cancel()
        _binding = null
        panelView = null
    }

    /**
     * The flag is cleared right away, while the removeView call goes to the main thread, so
     * isPanelOpen can read false before the view is actually gone.
     */
    @Synchronized
    fun closePanel() {
        if (isPanelOpen) {
            Util.runOnMainThread {
                windowManager?.removeView(panelView)
            }
            isPanelOpen = false
        }
    }

    @Synchronized
    fun isPanelOpen(): Boolean = isPanelOpen

    /**
     * The flag is set synchronously, so repeated calls made before the main-thread block runs do
     * not add the window twice. Display lookup, view building and addView all run on the main
     * thread.
     */
    @Synchronized
    fun openPanel(context: Context) {
        if (!isPanelOpen) {
            isPanelOpen = true
            Util.runOnMainThread {
                // The result is a Pair of a display id and the icon's bounding Rect; both are cast
                // to those types.
                val targetPosition = WebcamIcon.queryIconPosition(context)
                val targetDisplay = targetPosition.first as Int
                val iconPos = targetPosition.second as Rect

                if (targetDisplay == Display.INVALID_DISPLAY) {
                    Log.e(TAG, "Invalid display, not able to create panel")
                    isPanelOpen = false
                    return@runOnMainThread
                }
                val isInitAvailable = initViewPanel(context, targetPosition.first as Int)
                if (!isInitAvailable) {
                    isPanelOpen = false
                    return@runOnMainThread
                }
                Log.d(
                    TAG,
                    "Got icon position with display(${targetPosition.first} and locations: " +
                        "$iconPos calculated offset x: ${(iconPos.left - (panelParams.width / 2))} " +
                        "y:${iconPos.height()}",
                )

                // center the panel on the icon
                panelParams.x = iconPos.left + iconPos.width() / 2 - panelParams.width / 2

                // y indicate the distance to the bottom of screen
                panelParams.y = iconPos.height()
                Log.d(TAG, "addView with params: $panelParams")
                // Settings are pushed into the views before the window is added.
                updateUiForStates(context)
                windowManager?.addView(panelView, panelParams)
            }
        }
    }

    /**
     * state 0 is the only state that hides the tool grouping and shows the freeze frame screen;
     * states 1 and 2 only change its contents. An unknown state recurses with 0, so
     * updateUiForStates is called twice in that case.
     */
    private fun loadFreezeFrameScreen(context: Context, state: Int) {
        when (state) {
            0 -> { // Selection
                vb.webcamToolGrouping.visibility = View.GONE
                vb.toolAdvFreezeFrame.visibility = View.VISIBLE

                vb.freezeFrameCaptureText.setText(R.string.freeze_camera_title_select)
                vb.freezeFrameCaptureTextSub.setText(R.string.freeze_camera_desc)
                vb.advFreezeFrameSelectionGroup.visibility = View.VISIBLE
                vb.freezeFrameCaptureCountdownText.visibility = View.GONE
                vb.freezeFrameCaptureProgress.visibility = View.GONE
                vb.freezeFrameCaptureTextBottom.visibility = View.GONE
            }
            // The countdown text shown here is filled in by freezeFrameCountDownTimer.
            1 -> { // Prep
                vb.freezeFrameCaptureText.setText(R.string.freeze_camera_title_active)
                vb.freezeFrameCaptureTextSub.setText(R.string.freeze_camera_webcam_cancel)
                vb.freezeFrameCaptureTextBottom.setText(R.string.freeze_camera_capture_prepare)
                vb.advFreezeFrameSelectionGroup.visibility = View.GONE
                vb.freezeFrameCaptureCountdownText.visibility = View.VISIBLE
                vb.freezeFrameCaptureProgress.visibility = View.GONE
                vb.freezeFrameCaptureTextBottom.visibility = View.VISIBLE
            }
            // The progress bar shown here is driven by freezeFrameCaptureTimer.
            2 -> { // Active
                vb.freezeFrameCaptureText.setText(R.string.freeze_camera_title_active)
                vb.freezeFrameCaptureTextSub.setText(R.string.freeze_camera_webcam_cancel)
                vb.freezeFrameCaptureTextBottom.setText(R.string.freeze_camera_capture_active)
                vb.advFreezeFrameSelectionGroup.visibility = View.GONE
                vb.freezeFrameCaptureCountdownText.visibility = View.GONE
                vb.freezeFrameCaptureProgress.visibility = View.VISIBLE
                vb.freezeFrameCaptureTextBottom.visibility = View.VISIBLE
            }
            else -> {
                Log.e(TAG, "Unknown state ($state), reset to 0")
                loadFreezeFrameScreen(context, 0)
            }
        }
        updateUiForStates(context)
    }

    @Synchronized
    fun updateUiForStates(ctx: Context) {
        Util.runOnMainThread {
            if (panelView == null || _binding == null || !isPanelOpen()) return@runOnMainThread

            val grpTools = vb.webcamToolGrouping.visibility == View.VISIBLE

            if (grpTools) {
                // While the flip is closed, the facing camera group and all its children are
                // disabled.
                val isFlipClosed = CliStateManager.isFlipClosed(ctx)

                vb.webcamToolGroupFacingCamera.let {
                    it.isEnabled = !isFlipClosed
                    it.children.forEach { child -> child.isEnabled = !isFlipClosed }
                }

                // When subject tracking is on, camera select is disabled; the camera select
                // sub-screen applies the same rule.
                val isSubTrack = DesktopSettingsControl.isSubjectTrackingEnabled(ctx)
                vb.webcamToolGroupSelectCamera.let {
                    it.isEnabled = !isSubTrack
                    it.children.forEach { child -> child.isEnabled = !isSubTrack }
                }
                vb.webcamToolGroupSubjectTracking.let {
                    it.isSelected = DesktopSettingsControl.isSubjectTrackingEnabled(ctx)
                }

                vb.webcamToolGroupMuteCamera.let {
                    // With freeze frame support, the mute group shows as selected when either
                    // still or loop freeze is on; otherwise it follows the mute setting.
                    it.isSelected = if (DesktopSettingsControl.isFreezeFrameSupported(ctx)) {
                        DesktopSettingsControl.isFreezeFrameEnabled(ctx) ||
                            DesktopSettingsControl.isFreezeLoopFrameEnabled(ctx)
                    } else {
                        DesktopSettingsControl.isMuteEnabled(ctx)
                    }
                }

                val cameraPosition = DesktopSettingsControl.getCameraSelect(ctx)
                vb.textViewCameraSelect.setText(Util.getTextResForCamera(cameraPosition))

                vb.webcamToolGroupTorch.let { torchGroup ->
                    torchGroup.visibility = if (cameraService.isTorchSupported()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    torchGroup.children.forEach {
                        it.visibility = if (cameraService.isTorchSupported()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    torchGroup.isSelected = cameraService.isTorchEnabled() &&
                        cameraService.isTorchSupported()
                }

                // The group's visibility is copied onto each child, so hiding the group hides its
                // icon and label as well.
                var isBlurSupported = DesktopSettingsControl.isBlurSupported(ctx)
                vb.webcamToolGroupBackgroundEffect.let {
                    it.isSelected = isBlurSupported && DesktopSettingsControl.isBlurEnabled(ctx)
                    it.visibility = if (isBlurSupported) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    it.children.forEach { child ->
                        child.visibility = it.visibility
                    }
                }
            } else if (vb.webcamToolAdvSubTracking.visibility == View.VISIBLE) {
                // Sync face track switch and enable its settings accordingly
                vb.switchFaceTrack.isChecked = DesktopSettingsControl.isSubjectTrackingEnabled(ctx)
                // The tracking settings are enabled only while the switch is checked.
                vb.advSubTrackSettings.children.forEach {
                    it.isEnabled = vb.switchFaceTrack.isChecked
                }
                var faceOccupyValue = DesktopSettingsControl.getSubjectTrackingRoi(ctx)
                vb.textViewFaceOccupy.text = Util.getTextForFaceOccupy(ctx, faceOccupyValue)
                // Setting slider values from code can fire seekBarChange, which then reports
                // SEEKBAR_PROGRESS with fromUser false.
                vb.seekBarFaceOccupy.value = faceOccupyValue.toFloat()
                var faceMovementValue = DesktopSettingsControl.getSubjectTrackingMovement(ctx)
                vb.textViewFaceMovement.text = Util.getTextForFaceMovement(ctx, faceMovementValue)
                vb.seekBarFaceMovement.value = faceMovementValue.toFloat()
            } else if (vb.webcamToolAdvCameraSelect.visibility == View.VISIBLE) {
                var isSubTrack = DesktopSettingsControl.isSubjectTrackingEnabled(ctx)
                vb.advCamSelectSettings.let { group ->
                    group.isEnabled = !isSubTrack
                    group.children.forEach { it.isEnabled = !isSubTrack }
                }

                // Handle cam select
                var camSelectionList = DesktopSettingsControl.getCameraSelectOptions(ctx)

                // Example: with three options and the current camera at index 1, valueTo becomes 2
                // and value becomes 1. With one option or none, the label and slider are hidden.
                if (camSelectionList.size > 1) {
                    val currentCam = DesktopSettingsControl.getCameraSelect(ctx)
                    val currentCamIndex = camSelectionList.indexOfFirst { it == currentCam }

                    vb.textViewAdvCamSelect.setText(Util.getTextResForCameraSameLine(currentCam))
                    vb.seekBarCamSelect.valueTo = camSelectionList.size.minus(1).toFloat()
                    vb.seekBarCamSelect.value = currentCamIndex.toFloat()

                    vb.textViewAdvCamSelect.visibility = View.VISIBLE
                    vb.seekBarCamSelect.visibility = View.VISIBLE
                } else {
                    vb.textViewAdvCamSelect.visibility = View.GONE
                    vb.seekBarCamSelect.visibility = View.GONE
                }
                // valueTo is set before value, so the zoom value is checked against the current
                // maximum.
                vb.seekBarCamZoom.valueTo = DesktopSettingsControl.getCameraZoomMax(ctx).toFloat()
                vb.seekBarCamZoom.value = DesktopSettingsControl.getCameraZoom(ctx).toFloat()
            } else if (vb.webcamToolBackgroundEffect.visibility == View.VISIBLE) {
                // The label uses the slider's value after valueTo is updated, cut to an Int.
                vb.seekBarBlurStrength.value = DesktopSettingsControl.getBlurStrength(ctx).toFloat()
                vb.seekBarBlurStrength.valueTo = DesktopSettingsControl.getBlurStrengthMax(ctx).toFloat()
                var blurStrengthValue = vb.seekBarBlurStrength.value.toInt()
                vb.textViewBlurStrength.setText(Util.getTextForBlurStrength(ctx, blurStrengthValue))
            }
        }
    }

    /**
     * Runs on the main thread. If the freeze frame screen is visible, it acts as a Back tap, which
     * clears the capture flag, stops both timers and returns to the tool grouping.
     */
    fun cancelFreezeFrameLoop() {
        Util.runOnMainThread {
            if (panelView == null || _binding == null) return@runOnMainThread
            if (vb.toolAdvFreezeFrame.visibility == View.VISIBLE) {
                vb.buttonBack.callOnClick()
            }
        }
    }

    /**
     * 3 s countdown with 1 s ticks. With about 2,990 ms left, 2990 / 1000 + 1 = 3 is shown, then 2
     * and 1. NumberFormat formats the digits for the default locale.
     */
    private val freezeFrameCountDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val timerText = NumberFormat.getInstance().format((millisUntilFinished / 1000) + 1)
            vb.freezeFrameCaptureCountdownText.text = timerText
        }

        // Hands off to the capture stage: the progress bar is reset, the Active screen is shown,
        // the loop capture flag is set to 1 and the 5 s capture timer starts.
        override fun onFinish() {
            vb.freezeFrameCaptureProgress.progress = 0
            loadFreezeFrameScreen(vb.root.context, 2)
            DesktopSettingsControl.setFreezeFrameLoopCapture(1, vb.root.context)
            freezeFrameCaptureTimer.start()
        }
    }

    /**
     * Example: with 4,000 ms left, progress is (1 - 0.8) * 100 = 20.
     */
    private val freezeFrameCaptureTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val timerProgress = (1 - (millisUntilFinished / 5000f)) * 100
            vb.freezeFrameCaptureProgress.progress = timerProgress.toInt()
        }

        // The capture flag returns to 0. Loop freeze is toggled only when it is off, so finishing
        // always leaves it on. Back then returns to the tool grouping.
        override fun onFinish() {
            DesktopSettingsControl.setFreezeFrameLoopCapture(0, vb.root.context)
            if (!DesktopSettingsControl.isFreezeLoopFrameEnabled(vb.root.context)) {
                DesktopSettingsControl.toggleFreezeLoopFrame(vb.root.context)
            }
            vb.buttonBack.callOnClick()
        }
    }

    /**
     * Sub-screen buttons switch the visible screen here and refresh it. Facing, torch and, in some
     * cases, mute taps are passed to uiCallback as CLICK.
     */
    private val onClick = View.OnClickListener { v ->
        if (Util.DEBUG) Log.d(TAG, "Got onClick: ${v.resources?.getResourceEntryName(v.id)}")
        with(v.getId()) {
            when (this) {
                R.id.buttonBack -> {
                    val ctx = v.context

                    // turn off freeze frame active if user backout
                    if (vb.toolAdvFreezeFrame.visibility == View.VISIBLE) {
                        DesktopSettingsControl.setFreezeFrameLoopCapture(0, ctx)
                        freezeFrameCountDownTimer.cancel()
                        freezeFrameCaptureTimer.cancel()
                    }

                    // Every sub-screen is hidden and the grouping shown, then the views are
                    // refreshed and UPDATE_UI is sent.
                    vb.buttonBack.visibility = View.GONE
                    vb.title.text = v.resources.getString(R.string.webcam_app_name)
                    vb.webcamToolAdvCameraSelect.visibility = View.GONE
                    vb.webcamToolAdvSubTracking.visibility = View.GONE
                    vb.webcamToolBackgroundEffect.visibility = View.GONE
                    vb.toolAdvFreezeFrame.visibility = View.GONE
                    vb.webcamToolGrouping.visibility = View.VISIBLE

                    updateUiForStates(ctx)
                    uiCallback.invoke(UiEvent.UPDATE_UI, null, null)
                }

                R.id.webcamBackground, R.id.webcamToolGroupBackgroundEffect -> {
                    vb.title.text = v.resources.getString(R.string.webcam_background)

                    vb.webcamToolGrouping.visibility = View.GONE
                    vb.buttonBack.visibility = View.VISIBLE
                    vb.webcamToolBackgroundEffect.visibility = View.VISIBLE

                    updateUiForStates(v.context)
                }

                R.id.webcamSubjectTracking, R.id.webcamToolGroupSubjectTracking -> {
                    vb.title.text = v.resources.getString(R.string.subject_tracking_txt)

                    vb.webcamToolGrouping.visibility = View.GONE
                    vb.buttonBack.visibility = View.VISIBLE
                    vb.webcamToolAdvSubTracking.visibility = View.VISIBLE

                    updateUiForStates(v.context)
                }

                R.id.webcamSelect, R.id.webcamToolGroupSelectCamera -> {
                    vb.title.text = v.resources.getString(R.string.camera_select)

                    vb.buttonBack.visibility = View.VISIBLE
                    vb.webcamToolGrouping.visibility = View.GONE
                    vb.webcamToolAdvCameraSelect.visibility = View.VISIBLE

                    updateUiForStates(v.context)
                }

                R.id.webcamVideoMute, R.id.webcamToolGroupMuteCamera -> {
                    val ctxt = v.context

                    // With freeze frame support and neither freeze mode on, the tap opens the
                    // freeze frame selection screen. If either mode is on, or freeze frame is
                    // unsupported, it goes out as CLICK.
                    if (DesktopSettingsControl.isFreezeFrameSupported(ctxt)) {
                        if (!DesktopSettingsControl.isFreezeFrameEnabled(ctxt) &&
                            !DesktopSettingsControl.isFreezeLoopFrameEnabled(ctxt)
                        ) {
                            vb.title.text =
                                v.resources.getString(R.string.freeze_camera)

                            vb.buttonBack.visibility = View.VISIBLE
                            loadFreezeFrameScreen(v.getContext(), 0)
                        } else {
                            uiCallback.invoke(UiEvent.CLICK, v, null)
                        }
                    } else {
                        uiCallback.invoke(UiEvent.CLICK, v, null)
                    }
                }

                R.id.webcamFacing, R.id.webcamToolGroupFacingCamera,
                R.id.webcamTorch, R.id.webcamToolGroupTorch,
                -> {
                    uiCallback.invoke(UiEvent.CLICK, v, null)
                }

                R.id.freezeFrameStillBtn -> {
                    var ctxt = v.context
                    // Loop freeze is switched off first if it is on, then still freeze is toggled,
                    // and Back returns to the tool grouping.
                    if (DesktopSettingsControl.isFreezeLoopFrameEnabled(ctxt)) {
                        DesktopSettingsControl.toggleFreezeLoopFrame(ctxt)
                    }
                    DesktopSettingsControl.toggleFreezeFrame(ctxt)
                    vb.buttonBack.callOnClick()
                }

                R.id.freezeFrameLoopBtn -> {
                    var ctxt = v.context
                    // Still freeze is switched off if it is on. Loop freeze itself is enabled only
                    // when the capture timer finishes, after the 3 s countdown started here.
                    if (DesktopSettingsControl.isFreezeFrameEnabled(ctxt)) {
                        DesktopSettingsControl.toggleFreezeFrame(ctxt)
                    }

                    freezeFrameCountDownTimer.start()
                    loadFreezeFrameScreen(ctxt, 1)
                }

                else -> {}
            }
        }
    }

    /**
     * Only these five slider ids are forwarded, each with a kotlin Pair of the value and fromUser;
     * other ids are ignored.
     */
    private val seekBarChange = object : Slider.OnChangeListener {
        override fun onValueChange(seekBar: Slider, value: Float, fromUser: Boolean) {
            when (seekBar.id) {
                R.id.seekBarCamSelect, R.id.seekBarFaceOccupy,
                R.id.seekBarFaceMovement, R.id.seekBarCamZoom, R.id.seekBarBlurStrength,
                -> {
                    uiCallback.invoke(UiEvent.SEEKBAR_PROGRESS, seekBar, Pair(value, fromUser))
                }

                else -> {}
            }
        }
    }

    private val seekBarTouch = object : Slider.OnSliderTouchListener {
        override fun onStartTrackingTouch(seekBar: Slider) {
        }

        // On touch release only camera select, face occupy and face movement report SEEKBAR_STOP;
        // zoom and blur strength report only progress changes.
        override fun onStopTrackingTouch(seekBar: Slider) {
            when (seekBar.id) {
                R.id.seekBarCamSelect, R.id.seekBarFaceOccupy, R.id.seekBarFaceMovement,
                -> {
                    uiCallback.invoke(UiEvent.SEEKBAR_STOP, seekBar, null)
                }

                else -> {}
            }
        }
    }

    /**
     * The value passed with each event: a Pair for SEEKBAR_PROGRESS, a Boolean for CHECK and null
     * for the rest. UPDATE_UI also passes a null view.
     */
    enum class UiEvent {
        SEEKBAR_PROGRESS,
        SEEKBAR_STOP,
        CLICK,
        CHECK,
        CLOSE,
        UPDATE_UI,
    }

    companion object {
        /**
         * simpleName gives a nullable String used as the log tag.
         */
        val TAG = WebcamDesktopPanel::class.simpleName
    }
}
