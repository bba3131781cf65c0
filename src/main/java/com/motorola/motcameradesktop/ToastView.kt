/*
 * Fades a text view in on show() and fades it out once 2.5 seconds have passed since the latest
 * show() call. A single delayed check on the main looper re-arms itself, so repeated calls only
 * push the hide time back.
 */
package com.motorola.motcameradesktop

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView

class ToastView
@JvmOverloads
constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
  companion object {
  }
  private var lastShowTime: Long = 0L
  // True from the first show() until the fade-out runs; while it is set, further show() calls skip
  // the fade-in and schedule no second hide.
  private var pendingFadeOut = false

  private fun hideToast(delay: Long) {
    Handler(Looper.getMainLooper())
      .postDelayed({
        // Keep the toast visible for at least 2.5s after the last show() call.
        val diff = SystemClock.elapsedRealtime() - lastShowTime
        // Example: show() at t=0 and again at t=2000; the check at t=2500 sees diff=500 and
        // re-posts itself for 2000 ms, so the fade-out happens at t=4500.
        if (diff < 2500) {
          hideToast(2500 - diff)
        } else {
          pendingFadeOut = false
          val animation: Animation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
          startAnimation(animation)
          visibility = View.INVISIBLE
        }
      }, delay)
  }

  fun show() {
    if (!Looper.getMainLooper().isCurrentThread) {
      throw  RuntimeException("Must be called from main looper context")
    }
    visibility = VISIBLE
    lastShowTime = SystemClock.elapsedRealtime()
    if (!pendingFadeOut) {
      pendingFadeOut = true
      val animation: Animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
      startAnimation(animation)
      hideToast(delay = 2500L)
    }
  }

}
