/*
 * Shows a draggable bubble and an effects panel as overlay windows on one display and routes their
 * touches to the camera effect settings. openPanel posts initViews to the main thread, which
 * inflates the three bindings for that display, builds both window parameter sets and wires the
 * listeners; only the bubble window is added then, and showPanel later swaps bubble and panel.
 * Each listener forwards to a companion handler that takes the panel instance, so a subclass can
 * rewire them in setupListeners. The handlers that change a setting end in updateControls, which
 * reads the shared settings objects back into the views. closePanel removes whatever is attached
 * and drops the bindings, so the next open inflates fresh views.
 */
package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.SeekBar
import com.motorola.motcameradesktop.databinding.SettingsPhoneBubbleBinding
import com.motorola.motcameradesktop.databinding.SettingsPhonePanelBinding
import com.motorola.motcameradesktop.databinding.SettingsPopoutBinding
import com.motorola.motcameradesktop.db.entity.PhoneMode
import com.motorola.motcameradesktop.instrumentation.CameraDesktopCheckInPrefs
import kotlin.math.abs

/**
 * The phone-mode panel from API 34. openPanel shows a bubble over the calling app on the given
 * display, at the place AppInfo keeps for the app; the bubble can be dragged and a tap on it turns
 * it into the panel of effect tools. A tap on a tool toggles its effect, a long press opens its
 * settings page, and a touch outside the panel folds it back into the bubble.
 */
open class SettingsPhonePanelV34 : SettingsPhonePanelInterface {

    /**
     * Handlers are static and take the panel as an argument, so the listeners stay one-line
     * lambdas and a subclass can attach the same handlers itself.
     */
    companion object {
        private val TAG = SettingsPhonePanelV34::class.simpleName

        /**
         * Dispatches the clicks wired in initViews by view id; an id with no branch changes
         * nothing but still refreshes the controls at the end.
         */
        @JvmStatic
        fun handleClick(sp: SettingsPhonePanelV34, v: View) {
            val ctx = v.context
            val imgSub = ImageSubstitutionModule.Companion
            when (v.id) {
                // The bubble's click is raised by handleBubbleTouch through performClick, because
                // that touch listener consumes all of the bubble's touches.
                R.id.bubbleButton -> sp.showPanel(true)
                R.id.buttonBack -> sp.showPage(sp.panel.phonePanelScrollView)
                R.id.settingsSprocketButton -> {
                    // Folds the panel back into the bubble before the settings screen opens;
                    // NEW_TASK is needed because the view's context comes from
                    // createDisplayContext and is not an Activity. The extras pass the app's
                    // package name and whether only the live preview is on.
                    sp.showPanel(false)
                    ctx.startActivity(Intent(ctx, SettingsActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("list_package_name", PersistSettings.appInfo.packageName)
                        .putExtra("cli_live_preview", sp.isLiveViewOnly(ctx)))
                }
                // Flips the stored tracking flag; updateControls below then syncs both the tool
                // icon and the switch to it.
                R.id.imageSubjectTracking -> PersistSettings.camInfo.trackingEn = !PersistSettings.camInfo.trackingEn
                // One button serves two features: freeze frame where the device supports it,
                // otherwise plain mute; updateControls picks the icon by the same test.
                R.id.videoMute -> if (imgSub.isFreezeFrameFeatureSupported()) imgSub.toggleFreezeFrame() else MuteModule.toggleMute()
                // The main blur button toggles between off (0) and strength 2, while the popout
                // buttons below set 1, 2 or 3 directly.
                R.id.imageButtonBlur -> imgSub.updateBlurStrength(if (imgSub.isBlurEnabled()) 0 else 2)
                R.id.popout_low_blur -> imgSub.updateBlurStrength(1)
                R.id.popout_medium_blur -> imgSub.updateBlurStrength(2)
                R.id.popout_high_blur -> imgSub.updateBlurStrength(3)
                R.id.imageButtonBackground -> imgSub.toggleBgr()
                R.id.imageLooper -> imgSub.toggleFreezeFrameLoop()
                R.id.looper_button -> imgSub.startCaptureFreezeFrames()
                R.id.stop_looper_button -> imgSub.stopCaptureFreezeFrames()
                R.id.imageCliPreview -> CliDualPreview.cliPreviewEn = !CliDualPreview.cliPreviewEn
                R.id.camSelect -> {
                    // Steps to the next camera the open one allows, after the last back to the first.
                    val names = SettingsContentProvider.allowedSensorNames(ctx)
                    // indexOf gives -1 when the open camera is not in the list, so next is 0 and
                    // the first name is taken. Example: names [a, b, c] with c open gives next 3,
                    // getOrNull returns null and a is chosen; an empty list changes nothing.
                    val next = names.indexOf(SettingsContentProvider.currentCameraOpened()) + 1
                    (names.getOrNull(next) ?: names.firstOrNull())?.let {
                        SettingsContentProvider.updateSensorFromCamName(ctx, it)
                    }
                }
            }
            // Runs after every branch so the panel shows the state each action left behind.
            sp.updateControls(ctx)
        }

        /**
         * Uses the built-in background whose preview was tapped and makes sure background
         * replacement is on; it toggles only when off, since a toggle while on would switch it
         * off. When uriFor has nothing for the id the image stays as it was, but replacement is
         * still turned on.
         */
        @JvmStatic
        fun handleBackgroundClick(sp: SettingsPhonePanelV34, v: View) {
            sp.bgrLoader.uriFor(v.id)?.let { ImageSubstitutionModule.setBgImage(v.context, it.toString()) }
            if (!ImageSubstitutionModule.bgrEnable) ImageSubstitutionModule.toggleBgr()
            sp.updateControls(v.context)
        }

        /**
         * Opens the settings page of a long-pressed tool and consumes the press. Any other id
         * returns false from inside the when, before showPage runs, so the visible page is left as
         * it is.
         */
        @JvmStatic
        fun handleLongClick(sp: SettingsPhonePanelV34, v: View): Boolean {
            sp.showPage(when (v.id) {
                R.id.imageSubjectTracking -> sp.panel.toolAdvSubTracking
                R.id.imageButtonBackground -> sp.panel.toolBackgroundEffect
                R.id.imageButtonBlur -> sp.popout.popoutBlurEffect
                R.id.imageLooper -> sp.popout.popoutLooper
                else -> return false
            })
            return true
        }

        @JvmStatic
        fun handlePanelTouch(sp: SettingsPhonePanelV34, v: View, ev: MotionEvent): Boolean {
            // ACTION_OUTSIDE reaches this listener only because the panel window sets
            // FLAG_WATCH_OUTSIDE_TOUCH in initViews.
            if (ev.action == MotionEvent.ACTION_OUTSIDE) sp.showPanel(false)
            // Not consumed, so the panel's own views still get their touches.
            return false
        }

        /**
         * Drags the bubble window with the finger and tells a tap from a drag. It returns true for
         * every event, so the bubble's own click detection never runs and a tap has to be raised
         * with performClick.
         */
        @JvmStatic
        fun handleBubbleTouch(sp: SettingsPhonePanelV34, v: View, ev: MotionEvent): Boolean {
            val params = sp.bubbleParams
            when (ev.actionMasked) {
                // touchStart keeps the finger's raw screen position and the window's position at
                // the press, in the order rawX, rawY, x, y.
                MotionEvent.ACTION_DOWN -> sp.touchStart = floatArrayOf(ev.rawX, ev.rawY, params.x.toFloat(), params.y.toFloat())
                MotionEvent.ACTION_MOVE -> {
                    // Raw coordinates are used because the view moves with its window, so
                    // view-relative ones would shift under the finger. Example: press at raw (100,
                    // 200) with the bubble at (30, 40), finger now at (130, 260): x = 30 + 130 -
                    // 100 = 60, y = 40 + 260 - 200 = 100.
                    params.x = (sp.touchStart[2] + ev.rawX - sp.touchStart[0]).toInt()
                    params.y = (sp.touchStart[3] + ev.rawY - sp.touchStart[1]).toInt()
                    sp.windowManager?.updateViewLayout(sp.bubble.root, params)
                }
                MotionEvent.ACTION_UP -> {
                    // Within the touch slop it is a tap; otherwise the new place is kept for this app.
                    if (abs(ev.rawX - sp.touchStart[0]) + abs(ev.rawY - sp.touchStart[1]) <
                            ViewConfiguration.get(v.context).scaledTouchSlop) {
                        // The test sums horizontal and vertical travel. Example: with a slop of 24
                        // px, a release 5 px right and 3 px down sums to 8, so it counts as a tap
                        // and handleClick opens the panel.
                        v.performClick()
                    } else {
                        // Only a drag writes AppInfo, so initViews places the bubble there the
                        // next time the panel opens for this app.
                        PersistSettings.appInfo.bubbleX = params.x
                        PersistSettings.appInfo.bubbleY = params.y
                    }
                }
            }
            return true
        }

        /**
         * Writes the same stored flag as the tracking tool button. updateControls then sets the
         * switch to that flag; a switch set to the value it already has fires no further change,
         * so this does not recurse.
         */
        @JvmStatic
        fun handleTrackingToggle(sp: SettingsPhonePanelV34, button: CompoundButton, checked: Boolean) {
            PersistSettings.camInfo.trackingEn = checked
            sp.updateControls(button.context)
        }
    }

    /**
     * The bindings live only between initViews and closePanel, which nulls them so the next open
     * inflates views for the display and configuration current then.
     */
    private var _bubble: SettingsPhoneBubbleBinding? = null
    private var _panel: SettingsPhonePanelBinding? = null
    private var _popout: SettingsPopoutBinding? = null
    /**
     * These getters throw while the bindings are null, before initViews or after closePanel's
     * posted work.
     */
    internal val bubble: SettingsPhoneBubbleBinding get() = _bubble!!
    internal val panel: SettingsPhonePanelBinding get() = _panel!!
    internal val popout: SettingsPopoutBinding get() = _popout!!
    internal var windowManager: WindowManager? = null
    /**
     * handleBubbleTouch moves bubbleParams in place during a drag; panelParams keeps the position
     * initViews computed.
     */
    internal lateinit var bubbleParams: WindowManager.LayoutParams
    private lateinit var panelParams: WindowManager.LayoutParams
    private val bgrLoader = BgrImageLoader()
    private var touchStart = FloatArray(4)
    /**
     * Stays -1 until the first initViews that finds its display; handleConfigChange reopens on
     * this display.
     */
    private var currentDisplayId = -1
    /**
     * Reads take the instance lock, the same one openPanel, closePanel and handleConfigChange hold
     * while checking and changing the flag.
     */
    @get:Synchronized
    var isPanelOpen = false
        private set

    /**
     * Shared base for both overlay windows. FLAG_NOT_FOCUSABLE keeps key input with the app
     * underneath, TOP|START gravity makes x and y offsets from the top-left corner, and
     * fitInsetsTypes = 0 stops system bars from shifting the window.
     */
    private fun windowParams(ctx: Context, width: Int, height: Int, flags: Int) = WindowManager.LayoutParams(
        width, height,
        // overlay window type without a public SDK constant
        2943,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or flags,
        PixelFormat.TRANSLUCENT
    ).apply {
        fitInsetsTypes = 0
        gravity = Gravity.TOP or Gravity.START
        title = ctx.getString(R.string.app_name)
    }

    /**
     * Builds all views and window parameters for one display, returning false and changing nothing
     * when that display can't be found; openPanel then clears isPanelOpen.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(context: Context, displayId: Int): Boolean {
        val display = (context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?)?.getDisplay(displayId)
        if (display == null) {
            Log.e(TAG, "not able to get display $displayId")
            return false
        }
        currentDisplayId = displayId
        // Inflating through a display context gives the resources, metrics and window manager of
        // the target display instead of the default one.
        val displayContext = context.createDisplayContext(display)
        val res = displayContext.resources
        val inflater = LayoutInflater.from(displayContext)
        windowManager = displayContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        _bubble = SettingsPhoneBubbleBinding.inflate(inflater)
        _panel = SettingsPhonePanelBinding.inflate(inflater)
        // The popout is attached inside the panel's root, so its pages live in the panel window
        // and showPage can switch between them.
        _popout = SettingsPopoutBinding.inflate(inflater, panel.root, true)

        val bubbleWidth = res.getDimensionPixelSize(R.dimen.phone_bubble_width)
        val bubbleHeight = res.getDimensionPixelSize(R.dimen.phone_bubble_height)
        // FLAG_LAYOUT_NO_LIMITS lets the bubble window extend past the screen edges, so a drag is
        // not clamped.
        bubbleParams = windowParams(displayContext, bubbleWidth, bubbleHeight, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        bubbleParams.x = PersistSettings.appInfo.bubbleX
        bubbleParams.y = PersistSettings.appInfo.bubbleY
        // Keeps the back gesture off the bubble so it can be dragged from the screen edge.
        bubble.root.addOnLayoutChangeListener(ExclusionRectLayoutListener(bubbleWidth, bubbleHeight))
        if (Util.enableTestAutomationBubbleHelp) bubble.root.setBackgroundColor(Color.DKGRAY)

        val panelWidth = res.getDimensionPixelSize(R.dimen.phone_panel_width)
        // The panel is told of touches outside it, which fold it back, while FLAG_NOT_TOUCH_MODAL
        // lets those touches still reach the windows behind.
        panelParams = windowParams(displayContext, panelWidth, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        panelParams.windowAnimations = R.style.PhonePanelAnimationRightSide
        // Right-aligns the panel with a margin. Example: screen width 1080 px, panel 600 px,
        // margin 24 px gives x = 456; a height of 2400 px gives y = 300.
        panelParams.x = res.displayMetrics.widthPixels - panelWidth - res.getDimensionPixelSize(R.dimen.distance_panel_to_screen_side)
        panelParams.y = res.displayMetrics.heightPixels / 8

        panel.run {
            // The ?. skips views a binding may lack; imageLooper and textViewBlur are nullable in
            // this binding.
            listOf(bubble.bubbleButton, buttonBack, settingsSprocketButton, imageSubjectTracking, videoMute,
                imageButtonBlur, imageButtonBackground, imageLooper, camSelect, imageCliPreview,
                popout.popoutLowBlur, popout.popoutMediumBlur, popout.popoutHighBlur,
                popout.looperButton, popout.stopLooperButton
            ).forEach { it?.setOnClickListener { v -> handleClick(this@SettingsPhonePanelV34, v) } }
            // Only these four tools have a settings page, and handleLongClick maps each id to its
            // page.
            listOf(imageSubjectTracking, imageButtonBackground, imageButtonBlur, imageLooper)
                .forEach { it?.setOnLongClickListener { v -> handleLongClick(this@SettingsPhonePanelV34, v) } }
            // Slider positions are converted to stored percentages by SubjectTrackModule;
            // updateControls converts them back for display.
            seekBarFaceOccupy.setOnSeekBarChangeListener(SliderListener { ctx, progress ->
                PersistSettings.camInfo.subjectRoi = SubjectTrackModule.getFaceOccupyPercent(ctx, progress)
            })
            seekBarFaceMovement.setOnSeekBarChangeListener(SliderListener { ctx, progress ->
                PersistSettings.camInfo.subjectMovement = SubjectTrackModule.getFaceMovementPercent(ctx, progress)
            })
            // Five background previews are built in code with generated ids, each twice the
            // bubble's size; handleBackgroundClick hands the tapped id to bgrLoader.uriFor.
            val images = Array(5) { ImageView(displayContext).apply { id = View.generateViewId() } }
            images.forEach {
                it.setOnClickListener { v -> handleBackgroundClick(this@SettingsPhonePanelV34, v) }
                backgroundEffectInclude.root.addView(it, bubbleWidth * 2, bubbleHeight * 2)
            }
            bgrLoader.loadBuiltinPreviews(images)
            // showPage never lists these three popout groups, so once hidden here they stay hidden
            // in the phone panel.
            popout.run { listOf(popoutSubjectTracking, popoutBackgroundEffect, popoutLensSwitcher) }
                .forEach { it.visibility = View.GONE }
        }
        // Runs last, after every view exists, so a subclass override can attach its own touch
        // listeners.
        setupListeners()
        return true
    }

    /**
     * Attaches the touch and switch listeners; a subclass override decides which of them are set.
     */
    protected open fun setupListeners() {
        bubble.bubbleButton.setOnTouchListener { v, ev -> handleBubbleTouch(this, v, ev) }
        panel.root.setOnTouchListener { v, ev -> handlePanelTouch(this, v, ev) }
        panel.switchFaceTrack.setOnCheckedChangeListener { b, checked -> handleTrackingToggle(this, b, checked) }
    }

    /**
     * Applies a slider change made by the user, then shows the new value.
     */
    private inner class SliderListener(private val apply: (Context, Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
        /**
         * Only user drags are applied; updateControls sets progress in code, which calls back here
         * with fromUser false, and without this test the two would call each other.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                apply(seekBar.context, progress)
                updateControls(seekBar.context)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) { }

        override fun onStopTrackingTouch(seekBar: SeekBar) { }
    }

    /**
     * Swaps the bubble for the panel (show) or the panel for the bubble.
     */
    internal fun showPanel(show: Boolean) {
        // shown is the root to add and hidden the one to remove: true swaps the bubble out for the
        // panel, false the reverse.
        val (shown, hidden) = if (show) panel.root to bubble.root else bubble.root to panel.root
        // A second touch outside can arrive after the panel is already folded.
        if (hidden.parent == null) return
        windowManager?.removeViewImmediate(hidden)
        // The panel is refreshed and reset to the tools list before it is added, so it never
        // reopens with stale states or on a settings page left open.
        if (show) {
            updateControls(shown.context)
            showPage(panel.phonePanelScrollView)
        }
        windowManager?.addView(shown, if (show) panelParams else bubbleParams)
    }

    /**
     * Shows one page of the panel: the tools, or the settings of one tool with a back button.
     */
    internal fun showPage(page: View?) {
        // Exactly one listed page is visible; a page not in the list, or null, hides them all.
        listOf(panel.phonePanelScrollView, panel.toolAdvSubTracking, panel.toolBackgroundEffect,
            popout.popoutBlurEffect, popout.popoutLooper
        ).forEach { it?.visibility = if (it == page) View.VISIBLE else View.GONE }
        // Back shows on every page but the tools list, including when no listed page matched.
        panel.buttonBack.visibility = if (page == panel.phonePanelScrollView) View.GONE else View.VISIBLE
    }

    /**
     * Shows the tools the features settings and the device allow (only live preview in live-view-only
     * mode) and the current state of each.
     */
    internal fun updateControls(ctx: Context) {
        // Called after each action and on each panel opening; it only reads settings and writes
        // views, so repeated calls just redraw the same state.
        val imgSub = ImageSubstitutionModule.Companion
        // In live-view-only mode every effect group is hidden; the CLI preview group does not
        // depend on this flag.
        val effects = !isLiveViewOnly(ctx)
        fun show(group: View?, visible: Boolean) {
            group?.visibility = if (visible) View.VISIBLE else View.GONE
        }
        panel.run {
            show(toolGroupBlurEffect, effects && Util.isFeatureEnabled(ctx, "blur") && imgSub.isBlurFeatureSupported())
            show(toolGroupBackgroundEffect, effects && Util.isFeatureEnabled(ctx, "background") && imgSub.isBgrFeatureSupported())
            show(toolGroupSubjectTracking, effects && Util.isFeatureEnabled(ctx, "sbjTrack"))
            // Camera selection is offered only when there are at least two cameras to step
            // through.
            show(toolGroupSelectCamera, effects && Util.isFeatureEnabled(ctx, "camSelect") &&
                    SettingsContentProvider.allowedSensorNames(ctx).size > 1)
            show(toolGroupMuteCamera, effects && Util.isFeatureEnabled(ctx, "freezeFrame"))
            show(toolGroupLooper, effects && Util.isFeatureEnabled(ctx, "looper") && imgSub.isFreezeFrameProFeatureSupported())
            show(toolGroupCliPreview, CliDualPreview.cliPreviewSupported && Util.isCliDualViewEnabled(ctx))
            // The dual preview button is never shown from this panel.
            show(toolGroupDualPreviewBtn, false)

            imageSubjectTracking.isActivated = PersistSettings.camInfo.trackingEn
            // When the tool button changed the flag, this change fires handleTrackingToggle once;
            // it writes the same value, and the refresh it starts changes nothing more.
            switchFaceTrack.isChecked = PersistSettings.camInfo.trackingEn
            imageButtonBackground.isActivated = imgSub.bgrEnable
            imageLooper?.isActivated = imgSub.ffLoopEnable
            imageCliPreview.isActivated = CliDualPreview.cliPreviewEn
            // Same test as the videoMute click branch, so the icon follows whichever feature that
            // button drives.
            val muted = if (imgSub.isFreezeFrameFeatureSupported()) imgSub.ffEnable else MuteModule.muteEnable
            videoMute.setImageResource(if (muted) R.drawable.ic_camera_off else R.drawable.ic_camera_on)
            textViewBlur?.text = Util.getTextForBlurStrength(ctx, imgSub.blurStrength)
            textViewCameraSelect.text = Util.getTextForCurrentFacingButton(ctx, SettingsContentProvider.currentCameraOpened())
            // Progress is set from the stored percentage and the label from that progress, so the
            // label matches the slider position rather than the raw stored value.
            seekBarFaceOccupy.progress = SubjectTrackModule.getFaceOccupyProgress(ctx, PersistSettings.camInfo.subjectRoi)
            textViewFaceOccupy.text = Util.getTextForFaceOccupy(ctx, seekBarFaceOccupy.progress)
            seekBarFaceMovement.progress = SubjectTrackModule.getFaceMovementProgress(ctx, PersistSettings.camInfo.subjectMovement)
            textViewFaceMovement.text = Util.getTextForFaceMovement(ctx, seekBarFaceMovement.progress)
        }
    }

    /**
     * Only the live preview is on for this app: its phone mode is the preview alone, or the video
     * call effects are switched off.
     */
    override fun isLiveViewOnly(ctx: Context): Boolean {
        return PersistSettings.appInfo.phoneMode == PhoneMode.CLI_PREVIEW_ENABLED || !Util.isPhoneModeEnabled(ctx)
    }

    /**
     * Counts one use and builds the bubble on the main thread, where views and windows must be
     * touched; only the bubble is added here, and the panel appears on a tap.
     */
    @Synchronized
    override fun openPanel(context: Context, displayId: Int) {
        if (isPanelOpen) return
        // Set before the posted work so that repeat calls return early; cleared there if the
        // display can't be found.
        isPanelOpen = true
        CameraDesktopCheckInPrefs.countMetricPref("total_video_effects_camera_phone_count")
        Util.runOnMainThread {
            if (!initViews(context, displayId)) {
                isPanelOpen = false
                return@runOnMainThread
            }
            windowManager?.addView(bubble.root, bubbleParams)
        }
    }

    /**
     * Clears the flag at once, then on the main thread removes only the roots still attached,
     * since removing a view the window manager does not hold throws. windowManager and the window
     * parameters are kept; the next initViews replaces them.
     */
    @Synchronized
    override fun closePanel() {
        if (!isPanelOpen) return
        isPanelOpen = false
        Util.runOnMainThread {
            listOfNotNull(_bubble?.root, _panel?.root).filter { it.parent != null }
                .forEach { windowManager?.removeViewImmediate(it) }
            _bubble = null
            _panel = null
            _popout = null
        }
    }

    /**
     * An open panel is built again for the new configuration, as a bubble on the same display.
     */
    @Synchronized
    override fun handleConfigChange(ctx: Context, diff: Int) {
        if (!isPanelOpen) return
        // closePanel and openPanel take this same lock again, which JVM monitors allow from the
        // same thread; the reopened bubble uses currentDisplayId from the last initViews.
        closePanel()
        openPanel(ctx, currentDisplayId)
    }
}
