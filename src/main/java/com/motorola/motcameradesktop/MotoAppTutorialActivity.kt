/*
 * Tutorial screen that picks which tutorial to run before the base activity is created, then
 * restyles the navigation controls on every page change. On SensiUI the pager uses icon buttons,
 * and the forward image switches to a finish icon on the last page. Otherwise it uses text
 * buttons, and on the last page the forward label becomes a done label with its own background.
 */
package com.motorola.motcameradesktop

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View

import androidx.viewpager2.widget.ViewPager2

class MotoAppTutorialActivity : TutorialActivity() {
    private var phoneModeEnabled = false

    companion object {
        val TAG = MotoAppTutorialActivity::class.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        phoneModeEnabled = Util.isPhoneModeEnabled(this)
        // Phone mode only matters off SensiUI. SensiUI with isCliDisplayAvailable true gives 4 and
        // without it 5; otherwise phone mode gives 2 and anything else gives 3.
        val tutorialId = if (Util.isSensiUI() && Util.isCliDisplayAvailable(this))
            4
        else if (Util.isSensiUI() && !Util.isCliDisplayAvailable(this))
            5
        else if (phoneModeEnabled)
            2
        else
            3

        // Both are set before super.onCreate so they are in place while the base class builds the
        // activity.
        this.tutorialId = tutorialId
        fullScreenViews = true
        super.onCreate(savedInstanceState)
    }

    override val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // The branches below test tutorialPager.currentItem, not position, which is only logged.
        // An item past lastItemIndex throws.
        override fun onPageSelected(position: Int) {
            Log.d(TAG, "Selected page $position out of $lastItemIndex")
            updateDotSelected(position)
            if (Util.isSensiUI()) {
                vb.textBack.visibility = View.GONE
                vb.textForward.visibility = View.GONE
                // All four controls are reset on each selection, so the branches below only hide
                // or restyle what differs from this state.
                vb.buttonBack.visibility = View.VISIBLE
                vb.buttonForward.visibility = View.VISIBLE
                if (vb.tutorialPager.currentItem == 0) {
                    vb.tabDots.visibility = View.VISIBLE
                    vb.buttonBack.visibility = View.GONE
                } else if (vb.tutorialPager.currentItem < lastItemIndex) {
                    vb.tabDots.visibility = View.VISIBLE
                    vb.buttonBack.visibility = View.VISIBLE
                    vb.buttonForward.setImageResource(R.drawable.ic_icon_next_v5)
                } else if (vb.tutorialPager.currentItem == lastItemIndex) {
                    vb.tabDots.visibility = View.VISIBLE
                    vb.buttonForward.setImageResource(R.drawable.ic_icon_accomplish_v5)
                } else {
                    throw RuntimeException("Unsupported position ${position}")
                }

                // Skips the text-button styling below, which only applies outside SensiUI.
                return
            }
            // Labels are reset each time because the last page replaces the forward text, and
            // going back must restore it.
            vb.textBack.text = getString(R.string.desc_previous)
            vb.textForward.text = getString(R.string.desc_next)
            vb.textForward.visibility = View.VISIBLE
            vb.buttonBack.visibility = View.GONE
            vb.buttonForward.visibility = View.GONE

            if (vb.tutorialPager.currentItem == 0) {
                // INVISIBLE rather than GONE keeps the back label's space, so the forward label
                // does not shift on the first page.
                vb.textBack.visibility = View.INVISIBLE
                vb.tabDots.visibility = View.VISIBLE

                vb.textForward.gravity = Gravity.END or Gravity.CENTER_VERTICAL

                vb.textForward.background = resources.getDrawable(R.drawable.button_next_background, theme)
                vb.textForward.setTextColor(resources.getColor(R.color.next_button_text, null))
            } else if (vb.tutorialPager.currentItem < lastItemIndex) {
                vb.textBack.visibility = View.VISIBLE
                vb.tabDots.visibility = View.VISIBLE

                vb.textForward.gravity = Gravity.END or Gravity.CENTER_VERTICAL

                vb.textForward.background = resources.getDrawable(R.drawable.button_next_background, theme)
                vb.textForward.setTextColor(resources.getColor(R.color.next_button_text, null))
            } else if (vb.tutorialPager.currentItem == lastItemIndex) {
                vb.textBack.text = resources.getString(R.string.desc_previous)

                vb.textBack.visibility = View.VISIBLE
                vb.tabDots.visibility = View.VISIBLE

                // Centered here but END on earlier pages, matching the done background that
                // replaces the next one.
                vb.textForward.gravity = Gravity.CENTER
                vb.textForward.text = getString(R.string.moto_app_button_done)

                vb.textForward.background = resources.getDrawable(R.drawable.button_done_background, theme)
                vb.textForward.setTextColor(resources.getColor(R.color.learn_more_button_text, null))
            } else {
                throw RuntimeException("Unsupported position ${position}")
            }
        }
    }
}
