package com.motorola.motcameradesktop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.floor

/**
 * The Region of Interest(ROI) view shows the current visible region.
 *
 * The view is shown as a darkened square on top of the preview, with a
 * clear(undarkened) rectangle in the center, the region of interest.
 *
 * The darkened area is everything that is outside of the region of interest.
 */

class RoiView @JvmOverloads constructor(context: Context,
                                        attrs: AttributeSet? = null,
                                        defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr){
    private var lastEventPosition: PointF? = null
    private var downHandled = false

    var manualRoi: Boolean = false

    /**
     * Relative coordinates
     */
    var roiRect: RectF = if (isInEditMode) RectF(0.05f, 0.05f, 0.95f, 0.95f) else RectF()
        set(value) {
            // Unchanged values skip the redraw. field.set copies into the existing RectF, so the
            // caller's rect is never kept.
            if (value != field) {
                field.set(value)
                // Uses the current view size. Before layout, width and height are 0, so the mapped
                // rect collapses to zero size.
                transformedRoiRect = value.toViewCoordinates(width, height, transform)
                updateRoundedRoiRect()
                postInvalidate()
            }
        }
    private var transformedRoiRect = RectF()

    private val roundedRoiRect = Rect()

    //relativeRect is mapped to the size of the view and then transformed
    var transform = Matrix()
        set(value) {
            field = value
            // The inverse is kept in step with transform so that dragged view rects can be mapped
            // back to relative coordinates.
            value.invert(inverseTransform)
            transformedRoiRect = roiRect.toViewCoordinates(width, height, value)
            updateRoundedRoiRect()
        }
    private var inverseTransform = Matrix()

    //used to draw a darkend rectangle around the region that is not in the ROI
    private val darkenPaint by lazy {
        Paint().apply {
            color = Color.BLACK
            // 102 of 255 is about 40% opaque black.
            alpha = 102
        }
    }

    //used to draw the ROI outline
    private val borderPaint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            color = context.resources.getColor(R.color.roiview_box_color, context.theme)
            isFilterBitmap = false
            isAntiAlias = true
        }
    }

    var onManualRoiChanged: ((RectF) -> Unit)? = null

    private fun handleMove(previousPosition: PointF, currentPosition: PointF) {
        var xDelta = currentPosition.x - previousPosition.x
        var yDelta = currentPosition.y - previousPosition.y
        /**
         * Make sure the roiRect never leaves the bounds of the view
         */
        val roiRect = roiRect.toViewCoordinates(width, height, transform)
        if (roiRect.left + xDelta < 0f) {
            xDelta = -roiRect.left
        } else if (roiRect.right + xDelta > width) {
            xDelta = width - roiRect.right
        }

        if (roiRect.top + yDelta < 0f) {
            yDelta = -roiRect.top
        } else if (roiRect.bottom + yDelta > height) {
            yDelta = height - roiRect.bottom
        }
        roiRect.offset(xDelta, yDelta)
        /**
         * Translate back to relative coordinates
         */
        this.roiRect = roiRect.toRelativeCoordinates(width, height, inverseTransform)
        // The callback receives the view's own RectF, which later setter calls overwrite in place.
        onManualRoiChanged?.invoke(this.roiRect)
        invalidate()
    }

    /**
     * With a 1000x500 view and an identity inverse, the view rect (100,50,600,300) becomes
     * (0.1,0.1,0.6,0.6).
     */
    private fun RectF.toRelativeCoordinates(xRes: Int, yRes: Int, inversetransform: Matrix): RectF {
        val rect = RectF()
        inversetransform.mapRect(rect, this)
        return RectF(rect.left/xRes, rect.top/yRes,
                rect.right/xRes, rect.bottom/yRes)
    }

    /**
     * Scales relative values to pixels, then applies the transform in place. For example, 0.1 *
     * 1000 gives 100 before transforming.
     */
    private fun RectF.toViewCoordinates(width: Int, height: Int, transform: Matrix): RectF {
        return RectF(left*width, top*height, right*width, bottom*height)
            .also {
                transform.mapRect(it)
            }
    }

    /**
     * Rounds inward, ceil for left/top and floor for right/bottom, so the integer rect stays
     * inside the float rect. For example, left 10.4 becomes 11 and right 20.6 becomes 20.
     */
    private fun updateRoundedRoiRect() {
        roundedRoiRect.set(
            ceil(transformedRoiRect.left).toInt(),
            ceil(transformedRoiRect.top).toInt(),
            floor(transformedRoiRect.right).toInt(),
            floor(transformedRoiRect.bottom).toInt()
        )
        /**
         * Offset the rectangle slightly to make sure the border never goes
         * outside the roi
         */
        if (roundedRoiRect.width() > 2 && roundedRoiRect.height() > 2) {
            // The 1px inset is skipped at 2px or less so the rect never turns inside out.
            roundedRoiRect.left++
            roundedRoiRect.top++
            roundedRoiRect.right--
            roundedRoiRect.bottom--
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        transformedRoiRect = roiRect.toViewCoordinates(w, h, transform)
        updateRoundedRoiRect()
    }

    override fun onDraw(canvas: Canvas) {
        // Save and restore keep the clip from hiding the border drawn afterwards.
        canvas.save()
        // Clipping out the ROI leaves it undarkened while drawPaint fills the rest of the canvas.
        canvas.clipOutRect(
            transformedRoiRect.left,
            transformedRoiRect.top,
            transformedRoiRect.right,
            transformedRoiRect.bottom
        )
        canvas.drawPaint(darkenPaint)
        canvas.restore()

        // Rounding the size absorbs float error, so a ROI that covers the whole view gets no
        // outline.
        if (kotlin.math.round(transformedRoiRect.width()) < canvas.width.toFloat()
            || kotlin.math.round(transformedRoiRect.height()) < canvas.height.toFloat()) {
            //camera has a ROI that doesn't cover whole view, outline the edge of it
            canvas.drawRect(roundedRoiRect, borderPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                /**
                 * A gesture may only be initiated when on manual roi mode
                 * Once initiation has been done all MOVE events must be consumed
                 */
                val currentEventPosition = PointF(event.x, event.y)
                val isInsideRoi = transformedRoiRect.contains(currentEventPosition.x, currentEventPosition.y)
                // Returning false for DOWN stops the rest of this gesture from reaching the view.
                // Drags therefore need manual mode and a touch inside the ROI.
                downHandled = manualRoi && isInsideRoi
                lastEventPosition = currentEventPosition
                downHandled
            }
            MotionEvent.ACTION_MOVE -> {
                /**
                 * Moving is only allowed when the down event was received and handled
                 */
                if (downHandled) {
                    val currentEventPosition = PointF(event.x, event.y)
                    lastEventPosition?.let { lastEvent ->
                        handleMove(lastEvent, currentEventPosition)
                    }
                    // Updating the last position each time makes every delta incremental rather
                    // than measured from the DOWN point.
                    lastEventPosition = currentEventPosition
                }
                downHandled
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (downHandled) {
                    // Cleared on UP or CANCEL so the next gesture must pass the DOWN check again.
                    downHandled = false
                    true
                } else {
                    false
                }
            }
            else -> false
        } || super.onTouchEvent(event)
    }

    companion object
}
