/*
 * Shows an inflated layout as a floating overlay window on a chosen display and removes it again.
 * openPanel marks the panel open under the object lock, then, in a block passed to
 * Util.runOnMainThread, builds or reuses the view through initViewPanel, positions it and adds it
 * to that display's WindowManager; closePanel removes it. The close button and, if enabled,
 * outside touches only invoke closeRunnable, so the owner decides when closePanel is called.
 */
package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

class TooltipPanel(
  private val resource: Int,
  private val allowOutsideClose: Boolean,
  private val closeRunnable: () -> Unit
) {
  companion object {
    private val TAG = TooltipPanel::class.java.simpleName
  }
  private lateinit var panelParams: WindowManager.LayoutParams
  private var panelView: ViewGroup? = null
  /**
   * Set under the lock before the view exists, so a second openPanel returns early even while the
   * first is still being built; reset to false when creation fails.
   */
  private var isPanelOpen = false
  private var windowManager: WindowManager? = null
  private var close: View? = null
  /**
   * -1 means no display yet; any change of display id discards the cached view so it is
   * re-inflated with the new display's context.
   */
  private var currentDisplayId = -1
  fun closePanel() {
    synchronized(this) {
      if (!isPanelOpen) return
      // The flag is cleared here under the lock, independent of when the block passed to
      // Util.runOnMainThread runs.
      Util.runOnMainThread { windowManager?.removeView(panelView) }
      isPanelOpen = false
    }
  }


  /**
   * Only reports a close request to the owner while the panel is open; it does not remove the
   * view.
   */
  fun triggerCloseEvent() {
    synchronized(this) {
      if (!isPanelOpen) return
      closeRunnable()
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initViewPanel(context: Context, displayId: Int): Boolean {
    Log.d(TAG, "Check init with $panelView, currentDisp: $currentDisplayId, incoming display: $displayId")
    // The old view is detached first through windowManager, which at this point still belongs to
    // the previous display.
    if (currentDisplayId != displayId) {
      currentDisplayId = displayId
      if (panelView?.isAttachedToWindow == true) {
        windowManager?.removeView(panelView)
      }
      panelView = null
    }
    if (panelView == null) {
      val manager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
      val display = manager?.getDisplay(displayId)
      if (manager == null || display == null) {
        Log.e(TAG, "not able to get display, $manager, $display")
        return false
      }
      val displayContext = context.createDisplayContext(display)

      panelView = (LayoutInflater.from(displayContext).inflate(resource, null) as ViewGroup).apply {
        close = findViewById<View>(R.id.close)?.apply {
          setOnClickListener { closeRunnable() }
        }
        if (allowOutsideClose) {
          setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
              closeRunnable()
            }
            // Returning false leaves every touch unconsumed; only ACTION_OUTSIDE, delivered
            // because of FLAG_WATCH_OUTSIDE_TOUCH, leads to a close request.
            false
          }
        }
      }
      // Window types outside the public SDK.
      val layoutType = if (Build.VERSION.SDK_INT >= 31) {
        2943
      } else {
        2041
      }
      windowManager = displayContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
      panelParams = WindowManager.LayoutParams(
        /* w = */ WindowManager.LayoutParams.WRAP_CONTENT,
        /* h = */ WindowManager.LayoutParams.WRAP_CONTENT,
        /* _type = */ layoutType,
        /* _flags = */
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        /* _format = */
        PixelFormat.TRANSLUCENT
      ).apply {
        // The window is not shifted or resized to avoid any inset types.
        fitInsetsTypes = 0
      }
      // With START|BOTTOM gravity, x is measured from the start edge and y upward from the bottom
      // edge.
      panelParams.gravity = Gravity.START or Gravity.BOTTOM

      panelParams.windowAnimations = R.style.TooltipAnimation

      panelParams.title = displayContext.getString(R.string.app_name)
    }
    return panelView != null
  }

  fun openPanel(
    context: Context,
    displayId: Int,
    x: Int,
    y: Int,
    horizAlignArrow: Float = 0.5f,
    vertAlignArrow: Float = 0.5f
  ) {
    synchronized(this) {
      if (isPanelOpen) return
      isPanelOpen = true
      Util.runOnMainThread {
        if (displayId == -1) {
          Log.e(TAG, "Invalid display, not able to create panel")
          // Resetting the flag lets a later openPanel call retry.
          isPanelOpen = false
          return@runOnMainThread
        }
        if (!initViewPanel(context, displayId)) {
          isPanelOpen = false
          return@runOnMainThread
        }
        Log.d(
          TAG,
          "Got icon position with display($displayId) and x:$x y:$y, align: h: $horizAlignArrow v: $vertAlignArrow"
        )
        panelParams.x = x
        panelParams.y = y
        // At the 0.5 defaults the arrow keeps the bias from the layout; otherwise its bias inside
        // R.id.tooltip is rewritten, e.g. a horizontal 0.2 moves it toward the start side.
        if (horizAlignArrow != 0.5f || vertAlignArrow != 0.5f) {
          panelView?.findViewById<ConstraintLayout>(R.id.tooltip)?.let { layout ->
            ConstraintSet().let { set ->
              set.clone(layout)
              set.setHorizontalBias(R.id.imageViewDownArrow, horizAlignArrow)
              set.setVerticalBias(R.id.imageViewDownArrow, vertAlignArrow)
              set.applyTo(layout)
            }
          }
        }

        Log.d(
          TAG,
          "addView with params: $panelParams"
        )
        // panelParams is reused across opens, so the x and y set above replace those of any
        // earlier open.
        windowManager?.addView(panelView, panelParams)
      }
    }
  }


}
