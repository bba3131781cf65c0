package com.motorola.motcameradesktop

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.TextureView

/**
 * A null context throws NullPointerException at the !!.
 */
class AutoFitTextureView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0,
) : TextureView(context!!, attrs, defStyle) {

    companion object {
        private const val TAG = "AutoFitTextureView"
    }

    private var mRatioWidth = 0
    private var mRatioHeight = 0
    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero is allowed and means no ratio; onMeasure then keeps the full measured size.
        if (width < 0 || height < 0) {
            throw IllegalArgumentException("Size cannot be negative.")
        }
        mRatioWidth = width
        mRatioHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        if (Util.DEBUG) Log.d(TAG, "onMeasure called with: ${widthMeasureSpec}x${heightMeasureSpec} and size: ${width}x$height")

        if (0 == mRatioWidth || 0 == mRatioHeight) {
            setMeasuredDimension(width, height)
        } else {
            // Fits the largest box of the set ratio inside the space. Example: 1080x1920 with
            // ratio 4:3 gives 1920*4/3 = 2560 > 1080, so the result is 1080 x 1080*3/4 = 810.
            // Integer division truncates.
            if (width < height * mRatioWidth / mRatioHeight) {
                setMeasuredDimension(width, width * mRatioHeight / mRatioWidth)
            } else {
                setMeasuredDimension(height * mRatioWidth / mRatioHeight, height)
            }
        }
    }
}
