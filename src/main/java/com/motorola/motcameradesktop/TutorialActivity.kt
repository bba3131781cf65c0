/*
 * Runs an onboarding tutorial in one of two modes, chosen in onCreate. In overlay mode, when
 * Util.isSensiUI() is true and fullScreenViews is false, it adds floating windows straight to the
 * WindowManager. The order is a centred box, then a bubble with a tooltip, then a side panel whose
 * tooltip moves step by step. currentPage counts these steps, and nextButtonPressed dispatches on
 * it. Otherwise it shows a ViewPager2 of TutorialFragment pages built from a typed-array resource
 * selected by tutorialId, with dot indicators and back and forward controls kept in step by
 * pageChangeListener. onPause removes every overlay still attached, and in overlay mode it also
 * ends the task.
 */
package com.motorola.motcameradesktop

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.motorola.motcameradesktop.databinding.TutorialActivityBinding
import com.motorola.motcameradesktop.databinding.TutorialActivityFullBinding

abstract class TutorialActivity : FragmentActivity() {

    /**
     * Wraps whichever generated binding onCreate inflated: the full-screen one or the regular one,
     * with the other passed as null. It is not initialised in overlay mode, so the pager callbacks
     * and updateDotSelected must only run in pager mode.
     */
    lateinit var vb: TutorialActivityMerged
    /**
     * Overlay windows added directly through windowManager. Each stays null until its show method
     * inflates it, and onPause removes any that is still attached.
     */
    private var tutorialBoxView : ViewGroup? = null
    private var tooltipView : ViewGroup? = null
    private var bubbleView : ViewGroup? = null
    private var panelView : ViewGroup? = null
    private lateinit var tooltipParams: WindowManager.LayoutParams
    private lateinit var tutorialBoxParams: WindowManager.LayoutParams
    private lateinit var bubbleParams: WindowManager.LayoutParams
    private lateinit var panelParams: WindowManager.LayoutParams
    /**
     * Step counter for the overlay walk. showSwipeBarTooltip sets it to 1, showPanelIconTooltip to
     * 2 and showSettingsIconTooltip to 3, and nextButtonPressed reads it to pick the next step.
     */
    private var currentPage: Int = 0

    /**
     * Read once in onCreate to choose the binding and the mode, so a subclass has to set it before
     * super.onCreate runs.
     */
    var fullScreenViews: Boolean = false

    var lastItemIndex : Int = 0
        private set

    /**
     * Index into R.array.tutorial that picks which tutorial's resources are loaded. The forward
     * arrow on the last page also returns it as the "tutorialResult" extra.
     */
    var tutorialId: Int = -1
    var tutorialBodyResource: Int = 0
        private set
    var tutorialImageResources: Int = 0
        private set
    var tutorialTitleResource: Int = 0
        private set

    /**
     * Creates one TutorialFragment per position, passing the three resource ids that onCreate
     * stores before the adapter is attached. count is the number of entries in the title string
     * array.
     */
    inner class ScreenSlidePagerAdapter(private val count: Int, fa: FragmentActivity) :
        FragmentStateAdapter(fa) {
        override fun createFragment(position: Int): Fragment {
            return TutorialFragment.newInstance(
               tutorialImageResources,
               tutorialTitleResource,
               tutorialBodyResource,
               position,
               fullScreenViews
            )
        }

        override fun getItemCount() = count
    }

    /**
     * Open so a subclass can replace it. For lastItemIndex 2: page 0 shows only the "next" text,
     * page 1 shows both arrows and hides the text, and page 2 shows the back arrow plus the
     * "confirm" text.
     */
    open val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            Log.d(TAG, "Selected page $position out of $lastItemIndex")
            updateDotSelected(position)
            if (vb.tutorialPager.currentItem == 0) {
                vb.buttonBack.visibility = View.GONE
                vb.buttonForward.visibility = View.GONE
                vb.textForward.visibility = View.VISIBLE
                vb.textForward.text = resources.getString(R.string.button_next)
            } else if (vb.tutorialPager.currentItem < lastItemIndex) {
                vb.textForward.visibility = View.GONE
                vb.buttonBack.visibility = View.VISIBLE
                vb.buttonForward.visibility = View.VISIBLE
            }
            else if (vb.tutorialPager.currentItem == lastItemIndex) {
                vb.textForward.text = resources.getString(R.string.button_confirm)
                vb.buttonForward.visibility = View.GONE
                vb.buttonBack.visibility = View.VISIBLE
                vb.textForward.visibility = View.VISIBLE
            } else {
                // Reached only when the current item is beyond lastItemIndex.
                throw RuntimeException("Unsupported position $position")
            }
        }
    }

    private fun showSwipeBar() {
        val layoutInflater: LayoutInflater = LayoutInflater.from(this)
        bubbleView = layoutInflater.inflate(
            R.layout.settings_phone_bubble, null
        ) as ViewGroup

        // The bubble, its tooltip and the panel all work in absolute pixels, because gravity is
        // TOP|START and fitInsetsTypes is 0, so x and y are not moved to avoid system bars.
        val bubbleWidth = resources.getDimensionPixelSize(R.dimen.phone_bubble_width)
        val bubbleHeight = resources.getDimensionPixelSize(R.dimen.phone_bubble_height)
        bubbleParams =
            WindowManager.LayoutParams(
                bubbleWidth,
                bubbleHeight,
                // overlay window type without a public SDK constant
                2943,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
            )
                .apply {
                    fitInsetsTypes = 0
                }
        bubbleParams.gravity = Gravity.TOP or Gravity.START
        bubbleParams.setTitle(getString(R.string.app_name))
        // The bubble is placed at the persisted bubble position, which also anchors the x of every
        // tooltip.
        bubbleParams.x = PersistSettings.appInfo.bubbleX
        bubbleParams.y = PersistSettings.appInfo.bubbleY
        // The centred tutorial box is swapped for the bubble, so the box must still be attached
        // when this runs.
        windowManager.removeView(tutorialBoxView)
        windowManager.addView(bubbleView, bubbleParams)
    }

    private fun learnMoreButtonPressed() {
        showSwipeBar()
        // Order matters: the bubble is added before the tooltip, and the tooltip step sets
        // currentPage to 1.
        showSwipeBarTooltip()
    }

    private fun nextButtonPressed() {
        when(currentPage){
            // The null check keeps a second press, made before the delayed tooltip step raises
            // currentPage to 2, from adding another panel.
            1 -> if (panelView == null) {
                showPanel()
                // The tooltip is placed from the icon's on-screen position, which only means
                // something once the newly added panel has been laid out. The 100 ms delay moves
                // that read to after this call returns.
                Util.runOnMainThread(::showPanelIconTooltip, 100)
            }
            2 -> showSettingsIconTooltip()
            3 -> {
                // Ends the walk by removing the two windows still attached (the bubble was removed
                // in showPanel) and closing the task.
                currentPage = 0
                windowManager.removeView(tooltipView)
                windowManager.removeView(panelView)
                finishAffinity()
            }
            else -> {
                // Page 0, or any value outside 1 to 3, only logs and closes the task.
                Log.d(TAG, "Got invalid page: $currentPage")
                finishAffinity()
            }
        }
    }

    private fun showPanel(){
        val layoutInflater: LayoutInflater = LayoutInflater.from(this)
        panelView = layoutInflater.inflate(
            R.layout.settings_phone_panel, null) as ViewGroup
        val panelWidth = resources.getDimensionPixelSize(R.dimen.phone_panel_width)
        val distanceToSide = resources.getDimensionPixelSize(R.dimen.distance_panel_to_screen_side)
        panelParams = WindowManager.LayoutParams(
            panelWidth,
            WindowManager.LayoutParams.WRAP_CONTENT,
            2943,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            fitInsetsTypes = 0
        }
        panelParams.windowAnimations = R.style.PhonePanelAnimationRightSide
        panelParams.gravity = Gravity.TOP or Gravity.START
        panelParams.setTitle(getString(R.string.app_name))
        // Aligns the panel to the right edge with a gap. For example, width 1080, panel 200 and
        // gap 20 give x = 860. With height 2400, y = 2400 / 8 = 300.
        panelParams.x = resources.displayMetrics.widthPixels - panelWidth - distanceToSide
        panelParams.y = resources.displayMetrics.heightPixels / 8
        // The panel replaces the bubble window.
        windowManager.removeView(bubbleView)
        windowManager.addView(panelView, panelParams)
        // Only the top padding of the blur button is set, to icon_padding; the other sides are set
        // to 0.
        panelView?.findViewById<Button>(R.id.imageButtonBlur)
            ?.setPadding(
                0,
                resources.getDimensionPixelSize(R.dimen.icon_padding),
                0,
                0
            )
    }

    /**
     * Repositions the tooltip that showSwipeBarTooltip added and changes its texts, rather than
     * adding a new window, so the tooltip must already be attached.
     */
    private fun showPanelIconTooltip(){
        val icLocation = IntArray(2)
        panelView?.findViewById<ImageButton>(R.id.imageSubjectTracking)?.getLocationOnScreen(icLocation)
        val tooltipWidth = resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_width_2)
        tooltipParams = WindowManager.LayoutParams(
            tooltipWidth,
            WindowManager.LayoutParams.WRAP_CONTENT,
            2943,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        ).apply {
            fitInsetsTypes = 0
        }
        tooltipParams.gravity = Gravity.TOP or Gravity.START
        val distanceToSide = resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_distance_screen_side_2)
        val iconHeight = resources.getDimensionPixelSize(R.dimen.phone_panel_icon_height)
        // Integer arithmetic: 3 * tooltipWidth is computed before dividing by 4. For bubbleX 900,
        // gap 16 and width 400: 900 - 16 - 300 = 584. Because icLocation stays {0, 0} if the panel
        // or icon is missing, y then becomes -iconHeight.
        tooltipParams.x = PersistSettings.appInfo.bubbleX - distanceToSide - 3 * tooltipWidth /4
        // Lifts the tooltip one icon height above the icon's top. For an icon top of 500 and
        // height 48, y = 452.
        tooltipParams.y = icLocation[1] - iconHeight
        windowManager.updateViewLayout(tooltipView, tooltipParams)
        tooltipView?.findViewById<TextView>(R.id.textViewPageSelected)?.text = resources.getText(R.string.settings_tool_tip_page_2)
        tooltipView?.findViewById<TextView>(R.id.textViewDiscovery)?.text = resources.getText(R.string.settings_long_press_tool_tip_creator_mode)
        currentPage++
    }

    /**
     * Same repositioning as showPanelIconTooltip, but anchored on the settings icon. The forward
     * text becomes the "got it" label, so the next press reaches step 3 and closes the walk.
     */
    private fun showSettingsIconTooltip(){
        val icLocation = IntArray(2)
        panelView?.findViewById<ImageButton>(R.id.settingsSprocketButton)?.getLocationOnScreen(icLocation)
        val tooltipWidth = resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_width_3)
        tooltipParams = WindowManager.LayoutParams(
            tooltipWidth,
            WindowManager.LayoutParams.WRAP_CONTENT,
            2943,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        ).apply {
            fitInsetsTypes = 0
        }
        tooltipParams.gravity = Gravity.TOP or Gravity.START
        val distanceToSide = resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_distance_screen_side_3)
        val iconHeight = resources.getDimensionPixelSize(R.dimen.phone_panel_icon_height)
        tooltipParams.x = PersistSettings.appInfo.bubbleX - distanceToSide - 3 * tooltipWidth /4
        // Lifts the tooltip by 1.25 icon heights. For a height of 48, that is 60 px above the
        // icon's top.
        tooltipParams.y = icLocation[1] - iconHeight*5/4

        //Make tooltip fit in screen if necessary
        val maxHeight = resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_max_height)
        // If half the maximum tooltip height would run past the bottom edge, the tooltip moves up
        // by that half. For example, screen 2400, y 2300 and max 300 give 2450 > 2400, so y
        // becomes 2150.
        if (resources.displayMetrics.heightPixels < tooltipParams.y + maxHeight/2) {
            tooltipParams.y -= maxHeight/2
        }
        windowManager.updateViewLayout(tooltipView, tooltipParams)
        tooltipView?.findViewById<TextView>(R.id.textForward)?.text = resources.getText(R.string.settings_tool_tip_got_it_button)
        tooltipView?.findViewById<TextView>(R.id.textViewPageSelected)?.text = resources.getText(R.string.settings_tool_tip_page_3)
        tooltipView?.findViewById<TextView>(R.id.textViewDiscovery)?.text = resources.getText(R.string.settings_gear_press_tool_tip_creator_mode)
        currentPage++
    }

    /**
     * Inflates and adds the one tooltip window that the later steps reposition. Its forward text
     * drives nextButtonPressed for every remaining step.
     */
    private fun showSwipeBarTooltip() {
        val layoutInflater: LayoutInflater = LayoutInflater.from(this)
        tooltipView = layoutInflater.inflate(
            R.layout.tutorial_activity_tooltip, null) as ViewGroup
        val tooltipWidth = resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_width_1)
        tooltipParams = WindowManager.LayoutParams(
            tooltipWidth,
            WindowManager.LayoutParams.WRAP_CONTENT,
            2943,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        ).apply {
            fitInsetsTypes = 0
        }
        tooltipParams.gravity = Gravity.TOP or Gravity.START
        val distanceToSide =
            resources.getDimensionPixelSize(R.dimen.tutorial_tooltip_distance_screen_side_1)
        // Places the tooltip's right edge distanceToSide pixels left of the bubble's x. For
        // bubbleX 900, gap 16 and width 300, x = 584 and the right edge is at 884.
        tooltipParams.x = PersistSettings.appInfo.bubbleX - distanceToSide - tooltipWidth
        tooltipParams.y = PersistSettings.appInfo.bubbleY
        windowManager.addView(tooltipView, tooltipParams)
        tooltipView?.findViewById<TextView>(R.id.textForward)
            ?.setOnClickListener {
                nextButtonPressed()
            }
        currentPage++
    }

    /**
     * In pager mode, back goes to the previous page, and it gets default handling only on the
     * first page.
     */
    override fun onBackPressed() {
        if (vb.tutorialPager.currentItem == 0) {
            super.onBackPressed()
        } else {
            vb.tutorialPager.setCurrentItem(vb.tutorialPager.currentItem - 1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is chosen from fullScreenViews before any view exists. Only one of the two
        // constructor arguments is non-null.
        vb = if(fullScreenViews) {
            TutorialActivityMerged(null, TutorialActivityFullBinding.inflate(layoutInflater))
        } else {
            TutorialActivityMerged(TutorialActivityBinding.inflate(layoutInflater), null)
        }

        setContentView(vb.root)

        // In overlay mode no pager is set up, so vb's pager, dots and buttons stay unwired, and
        // the tutorial runs through floating windows.
        if (Util.isSensiUI() && !fullScreenViews) {
            val layoutInflater: LayoutInflater = LayoutInflater.from(this)
            tutorialBoxView = layoutInflater.inflate(
                R.layout.tutorial_box, null) as ViewGroup

            tutorialBoxParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                2943,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT
            ).apply {
                fitInsetsTypes = 0
            }

            // The box has no x or y, so CENTER places it in the middle of the screen.
            tutorialBoxParams.gravity = Gravity.CENTER
            windowManager.addView(tutorialBoxView, tutorialBoxParams)

            tutorialBoxView?.findViewById<MaterialButton>(R.id.laterButton)
                ?.setOnClickListener {
                    // "Later" drops the box and closes the task without showing any further steps.
                    windowManager.removeView(tutorialBoxView)
                    finishAffinity()
                }
            tutorialBoxView?.findViewById<MaterialButton>(R.id.learnMoreButton)
                ?.setOnClickListener {
                    learnMoreButtonPressed()
                }
        } else {
            // R.array.tutorial holds one typed-array resource id per tutorial. Each of those
            // arrays is read by position: 0 is the discovery text, 1 the discovery image, 2 the
            // page images, 3 the page titles and 4 the page bodies.
            val tuturialArray = resources.obtainTypedArray(R.array.tutorial)
            val tutorialTexts =
                tuturialArray.getResourceId(tutorialId, 0)
            // Each TypedArray is recycled once its ids have been copied out, before the next one
            // is obtained.
            tuturialArray.recycle()

            val tutorialTypedArray = resources.obtainTypedArray(tutorialTexts)
            val discoveryTexts = tutorialTypedArray.getResourceId(0, 0)
            val discoveryImage = tutorialTypedArray.getResourceId(1, 0)

            tutorialImageResources = tutorialTypedArray.getResourceId(2, 0)
            tutorialTitleResource = tutorialTypedArray.getResourceId(3, 0)
            tutorialBodyResource = tutorialTypedArray.getResourceId(4, 0)
            tutorialTypedArray.recycle()

            vb.textViewDiscovery.text = resources.getString(discoveryTexts)

            vb.imageView.setImageResource(discoveryImage)

            // Instantiate a ViewPager2 and a PagerAdapter.
            val adapter = ScreenSlidePagerAdapter(resources.getStringArray(tutorialTitleResource).size, this)
            lastItemIndex = adapter.itemCount - 1
            vb.tutorialPager.adapter = adapter
            vb.tutorialPager.registerOnPageChangeCallback(pageChangeListener)

            // Clears any dots already in the container, so it holds exactly lastItemIndex + 1 dots
            // and child index matches page position.
            vb.tabDots.removeAllViews()
            val dotSize = resources.getDimension(R.dimen.webcam_tutorial_dot_size).toInt()
            val dotSpace = resources.getDimension(R.dimen.webcam_tutorial_dot_space).toInt()
            for (i in 0..lastItemIndex) {
                val dot = LinearLayout.LayoutParams(dotSize, dotSpace)
                if (i != 0) dot.marginStart = dotSpace
                val tabDot = ImageView(this)
                tabDot.layoutParams = dot
                tabDot.setBackgroundResource(R.drawable.dot)
                tabDot.isSelected = false
                vb.tabDots.addView(tabDot)
            }
            // updateDotSelected replaces each dot's layout params, so the sizes and margins set in
            // the loop above only last until this call.
            updateDotSelected(0)

            vb.buttonClose.setOnClickListener {
                finishAffinity()
            }
            vb.buttonBack.setOnClickListener {
                vb.tutorialPager.setCurrentItem(vb.tutorialPager.currentItem - 1)
            }
            vb.textBack.setOnClickListener {
                vb.tutorialPager.setCurrentItem(vb.tutorialPager.currentItem - 1)
            }
            // The text button on the last page closes the task without setting a result.
            vb.textForward.setOnClickListener {
                if (vb.tutorialPager.currentItem == lastItemIndex) {
                    finishAffinity()
                } else {
                    vb.tutorialPager.setCurrentItem(vb.tutorialPager.currentItem + 1)
                }
            }
            // The arrow on the last page returns RESULT_OK with tutorialId to the caller and
            // finishes only this activity.
            vb.buttonForward.setOnClickListener {
                if (vb.tutorialPager.currentItem == lastItemIndex) {
                    val startIntent = Intent()
                    startIntent.putExtra("tutorialResult", tutorialId)
                    setResult(RESULT_OK, startIntent)
                    finish()
                } else {
                    vb.tutorialPager.setCurrentItem(vb.tutorialPager.currentItem + 1)
                }
            }
        }
    }

    /**
     * Only overlays that are currently attached are removed, because removing a view that was
     * never added, or was already removed, makes WindowManager throw.
     */
    override fun onPause() {
        super.onPause()
        if (tutorialBoxView?.isAttachedToWindow == true) {
            windowManager.removeView(tutorialBoxView)
        }
        if (tooltipView?.isAttachedToWindow == true) {
            windowManager.removeView(tooltipView)
        }
        if (bubbleView?.isAttachedToWindow == true) {
            windowManager.removeView(bubbleView)
        }
        if (panelView?.isAttachedToWindow == true) {
            windowManager.removeView(panelView)
        }

        // In overlay mode, leaving the screen ends the task, so the walk never resumes
        // half-finished.
        if (Util.isSensiUI() && !fullScreenViews) {
            finishAffinity()
        }
    }

    /**
     * Resets every dot to a dotHeight square with equal horizontal margins, then widens only the
     * dot at pos to dotWidth and marks it selected. pos must be a valid child index, because
     * getChildAt returns null otherwise and the next line would throw.
     */
    fun updateDotSelected(pos: Int) {
        val dotWidth = resources.getDimension(R.dimen.webcam_tutorial_dot_size).toInt()
        val dotHeight = resources.getDimension(R.dimen.webcam_tutorial_dot_space).toInt()
        val dotMargins = resources.getDimension(R.dimen.webcam_tutorial_dot_margin).toInt()
        for (tabDot in vb.tabDots.children) {
            tabDot.isSelected = false
            val params = LinearLayout.LayoutParams(dotHeight, dotHeight)
            params.setMargins(dotMargins, 0, dotMargins, 0)
            tabDot.layoutParams = params
        }
        val selectedDot = vb.tabDots.getChildAt(pos)
        selectedDot.isSelected = true
        val params = LinearLayout.LayoutParams(dotWidth, dotHeight)
        params.setMargins(dotMargins, 0, dotMargins, 0)
        selectedDot.layoutParams = params
    }

    companion object {
        /**
         * Log tag taken from the class's simple name; it is used by the page callback and
         * nextButtonPressed.
         */
        private val TAG = TutorialActivity::class.simpleName
    }
}
