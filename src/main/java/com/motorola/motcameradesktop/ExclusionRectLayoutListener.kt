/*
 * Marks a rectangle at the view's top-left corner, viewRectWidth wide and bubbleHeight tall, as
 * excluded from system gestures once the view's next layout happens.
 */
package com.motorola.motcameradesktop

import android.graphics.Rect
import android.view.View

/**
 * Exclusion Area listener.
 * Provides the area where back gesture will not work.
 */
class ExclusionRectLayoutListener(private val viewRectWidth: Int,
                                  private val bubbleHeight: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removing itself first makes this a one-shot listener, so later layouts leave the
        // exclusion list untouched.
        v.removeOnLayoutChangeListener(this)
        v.systemGestureExclusionRects = ArrayList<Rect>().apply {
            add(Rect(0, 0, viewRectWidth, bubbleHeight))
        }
    }
}
