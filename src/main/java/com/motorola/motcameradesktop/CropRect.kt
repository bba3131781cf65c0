package com.motorola.motcameradesktop

import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

/**
 * The CropRect data class represents a rectangular crop area with properties for left, top, width,
 * and height. It provides functions for center calculation, aspect ratio adjustment, rectangle
 * averaging, and rectangle updates and averaging.
 *
 * @property left The x-coordinate of the top-left corner of the crop rectangle.
 * @property top The y-coordinate of the top-left corner of the crop rectangle.
 * @property width The width of the crop rectangle.
 * @property height The height of the crop rectangle.
 */
data class CropRect(var left: Int = 0, var top: Int = 0, var width: Int = 0, var height: Int = 0) {

    // Average values of left, top, width, height
    private var avgleft: Int = 0
    private var avgtop: Int = 0
    private var avgwidth: Int = 0
    private var avgheight: Int = 0
    private val floatRect: FloatTrackRect = FloatTrackRect()

    /**
     * Odd widths round toward the left: left 10, width 5 gives 12.
     */
    fun centerX(): Int = left + (width / 2)

    fun centerY(): Int = top + (height / 2)

    companion object {
        /**
         * Adjusts a [CropRect] or [FloatTrackRect] to match a desired aspect ratio while keeping it
         * centered.
         *
         * @param cropRect The rectangle to be adjusted, either a [CropRect] or a [FloatTrackRect].
         * @param aspectRatio The desired aspect ratio.
         * @param isCrop Selects, together with the aspect ratio, which side of the rectangle is kept.
         * @param isAvg Whether the side to keep is instead chosen by comparing the rectangle's
         * current aspect ratio with the desired one, both rounded to two decimals.
         *
         * When the width is kept, the height is derived from it and the rectangle is shifted
         * vertically by half the change; otherwise the width is derived from the height and the
         * rectangle is shifted horizontally. Any other rectangle type throws an [Exception].
         */
        fun matchAspectRatio(
            cropRect: Any,
            aspectRatio: Float,
            isCrop: Boolean = false,
            isAvg: Boolean = false,
        ) {
            var hitWidth = 0
            var hitHeight = 0
            // Without averaging, the kept side depends only on the target ratio and isCrop, not on
            // the rectangle's shape. Above 1, isCrop keeps the width; at 1 or below, isCrop keeps
            // the height.
            var resolveByWidth = if (aspectRatio > 1) isCrop else !isCrop
            if (isAvg) {
                // Going through toString keeps the printed decimal digits, so 4/3 (1.3333334)
                // rounds to 1.33; a BigDecimal built straight from the float would carry its full
                // binary expansion.
                val _aspectRatio = BigDecimal(aspectRatio.toString())
                    .setScale(2, RoundingMode.HALF_UP)
                    .toFloat()
                val width: Float
                val height: Float
                when (cropRect) {
                    is CropRect -> {
                        width = cropRect.width.toFloat()
                        height = cropRect.height.toFloat()
                    }

                    is FloatTrackRect -> {
                        width = cropRect.width
                        height = cropRect.height
                    }

                    else -> throw Exception("Invalid Rectangle Type")
                }
                // A zero height makes width / height infinite or NaN, whose string form BigDecimal
                // rejects with a NumberFormatException.
                val dcurrAspectRatio = BigDecimal((width / height).toString())
                val _currAspectRatio = dcurrAspectRatio.setScale(2, RoundingMode.HALF_UP).toFloat()
                // Equal ratios after rounding keep the height. A rectangle wider than the target
                // keeps its width and grows in height, so 200x100 at 1.5 becomes 200x133.
                resolveByWidth = _currAspectRatio > _aspectRatio
            }
            when (cropRect) {
                is CropRect -> {
                    if (resolveByWidth) {
                        // toInt truncates toward zero, so 640 / 1.5 = 426.67 gives 426 and the
                        // integer rectangle can fall a pixel short of the exact ratio.
                        val w = ((cropRect.width / aspectRatio).toInt())
                        hitHeight = w - cropRect.height
                        cropRect.height = w
                    } else {
                        val h = ((cropRect.height * aspectRatio).toInt())
                        hitWidth = h - cropRect.width
                        cropRect.width = h
                    }
                    if (hitWidth != 0) {
                        // Integer halving keeps the centre to within a pixel: growing by 5 moves
                        // left by 2. A shrink gives a negative change and moves the edge the other
                        // way.
                        cropRect.left -= hitWidth / 2
                    }
                    if (hitHeight != 0) {
                        cropRect.top -= hitHeight / 2
                    }
                }

                is FloatTrackRect -> {
                    // The float path keeps fractional sizes and offsets, so the centre holds up to
                    // float precision.
                    var floatHitWidth = 0.0f
                    var floatHitHeight = 0.0f
                    if (resolveByWidth) {
                        val w = (cropRect.width / aspectRatio)
                        floatHitHeight = w - cropRect.height
                        cropRect.height = w
                    } else {
                        val h = (cropRect.height * aspectRatio)
                        floatHitWidth = h - cropRect.width
                        cropRect.width = h
                    }
                    if (floatHitWidth != 0.0f) {
                        cropRect.left -= (floatHitWidth / 2.0f)
                    }
                    if (floatHitHeight != 0.0f) {
                        cropRect.top -= (floatHitHeight / 2.0f)
                    }
                }

                else -> throw Exception("Invalid Rectangle Type")
            }
        }
    }

    /**
     * Copies the average values of the given rectangle to the current rectangle.
     *
     * The function checks whether the given rectangle has valid average values. If it does, the
     * current rectangle's left, top, width, and height will be set to the average values.
     * Otherwise, the current rectangle's left, top, width, and height will be set to the raw
     * values.
     */
    fun copyAverageValuesToRaw(avgRect: CropRect) {
        // Averages count as valid only once the tracker has a non-zero width and height. Before
        // the first averaged update, or after resetAverages, the raw values are copied instead.
        if (avgRect.isAverageValid()) {
            left = avgRect.avgleft
            top = avgRect.avgtop
            width = avgRect.avgwidth
            height = avgRect.avgheight
        } else {
            left = avgRect.left
            top = avgRect.top
            width = avgRect.width
            height = avgRect.height
        }
    }

    /**
     * Tests for equality between this CropRect and other: equal if other is a CropRect with the
     * same left, top, width and height.
     */
    override fun equals(other: Any?): Boolean {
        // Only the four public sides take part, so rectangles at different averaging stages still
        // compare equal.
        if (this === other) return true
        if (other !is CropRect) return false
        if (left != other.left) return false
        if (top != other.top) return false
        if (width != other.width) return false
        return height == other.height
    }

    /**
     * Returns a hash code for the CropRect based on the values of left, top, width, and height.
     */
    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + top.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    /**
     * Checks whether the CropRect is valid by checking whether height and width are non-zero.
     */
    fun isValid(): Boolean {
        return width != 0 && height != 0
    }

    /**
     * Checks whether the average values of CropRect are valid.
     *
     * @return A boolean indicating whether the average values are valid.
     */
    fun isAverageValid(): Boolean {
        return floatRect.ftrIsValid()
    }

    /**
     * Resets the average CropRect values to zero.
     *
     * This function sets the left, top, width, height, and total values of the rectangle to zero,
     * effectively removing any significant value weighting on future average updates to this
     * rectangle. This is useful when resetting the rectangle for a new average calculation using
     * `updateAndAverage()`.
     */
    fun resetAverages() {
        avgleft = 0
        avgtop = 0
        avgwidth = 0
        avgheight = 0
        // Clearing the tracker makes isAverageValid false and restarts the frame count.
        floatRect.ftrReset()
    }

    /**
     * A utility class that represents a rectangle with floating point coordinates and dimensions
     * and provides functions to reset, averaging, update and compute properties.
     *
     * @property [left] The x-coordinate of the top left corner of the rectangle.
     * @property [top] The y-coordinate of the top left corner of the rectangle.
     * @property [width] The width of the rectangle.
     * @property [height] The height of the rectangle.
     */
    class FloatTrackRect(
        var left: Float = 0.0f,
        var top: Float = 0.0f,
        var width: Float = 0.0f,
        var height: Float = 0.0f,
    ) {
        // The aspect ratio of the video frame.
        private var aspectRatio: Float = 4.0f / 3.0f

        // Used to track the total number of rectangles added.
        private var totalFrames = 0

        /**
         * Tests for equality between this FloatTrackRect and other: equal if other is a
         * FloatTrackRect with the same left, top, width and height.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FloatTrackRect) return false
            // compareTo rather than == makes NaN equal NaN and 0.0 differ from -0.0, matching
            // Float.hashCode below.
            if (left.compareTo(other.left) != 0) return false
            if (top.compareTo(other.top) != 0) return false
            if (width.compareTo(other.width) != 0) return false
            return height.compareTo(other.height) == 0
        }

        /**
         * Checks whether the rectangle is valid by checking whether height and width are non-zero.
         */
        fun ftrIsValid(): Boolean {
            return width != 0.0f && height != 0.0f
        }

        /**
         * Reset the left, top, width, height, and total values of the rectangle to zero.
         */
        fun ftrReset() {
            left = 0.0f
            top = 0.0f
            width = 0.0f
            height = 0.0f
            totalFrames = 0
        }
        /**
         * Set the aspect ratio for this video track.
         *
         * @param aspectRatio the aspect ratio to set, as a [Float].
         */
        fun ftrSetAspectRatio(aspectRatio: Float) {
            this.aspectRatio = aspectRatio
        }

        /**
         * Updates the properties of this [FloatTrackRect] instance based on the properties of a
         * new [CropRect] instance and the desired number of averaging frames. Additionally update
         * the average properties of this instance as well based upon the given sample size.
         *
         * @param newROI The [CropRect] instance containing the new rectangle properties.
         * @param numAverageFrames The desired number of averaging frames.
         */
        fun ftrUpdateAndAverage(newROI: CropRect, numAverageFrames: Int) {
            // numFrames runs 1, 2, 3... up to numAverageFrames. Until then the result is the plain
            // mean of all samples. Afterwards each sample weighs 1/numAverageFrames: with 4, the
            // new value is 3/4 old plus 1/4 new.
            totalFrames += 1
            val numFrames = if (totalFrames < numAverageFrames) {
                totalFrames.toFloat()
            } else {
                numAverageFrames.toFloat()
            }
            // Reshapes newROI in place, so the caller's rectangle changes too.
            matchAspectRatio(newROI, aspectRatio, true)
            // The first sample after a reset, or any averaging window of 1 or less, replaces the
            // values outright.
            if (width == 0.0f || height == 0.0f || numFrames <= 1) {
                left = newROI.left.toFloat()
                top = newROI.top.toFloat()
                width = newROI.width.toFloat()
                height = newROI.height.toFloat()
            } else {
                left = ((left * (numFrames - 1)) + newROI.left) / numFrames
                top = ((top * (numFrames - 1)) + newROI.top) / numFrames
                width = ((width * (numFrames - 1)) + newROI.width) / numFrames
                height = ((height * (numFrames - 1)) + newROI.height) / numFrames
            }
            // The ratio can change between calls, so the blended sides are reshaped to the current
            // one.
            matchAspectRatio(this, aspectRatio, true)
        }

        /** Returns a hash code value for the rectangle. */
        override fun hashCode(): Int {
            var result = left.hashCode()
            result = 31 * result + top.hashCode()
            result = 31 * result + width.hashCode()
            result = 31 * result + height.hashCode()
            return result
        }

        override fun toString(): String {
            return "FloatTrackRect(left=$left, top=$top, width=$width, height=$height)"
        }
    }

    override fun toString(): String {
        return "CropRect(left=$left, top=$top, width=$width, height=$height)"
    }

    /**
     * Updates the current rectangle with the given rectangle and the number of frames to average
     * over.
     *
     * @param newCrop The rectangle to update the current rectangle with.
     * @param frames The number of frames to average over.
     */
    fun updateAndAverage(newCrop: CropRect, frames: Int) {
        // The raw sides always follow newCrop, even when frames is zero or negative and the
        // averages stay untouched.
        left = newCrop.left
        top = newCrop.top
        width = newCrop.width
        height = newCrop.height
        if (frames > 0) {
            // The ratio is read before ftrUpdateAndAverage reshapes newCrop. A zero height gives
            // an infinite or NaN ratio here rather than an exception.
            floatRect.ftrSetAspectRatio(newCrop.width.toFloat() / newCrop.height)
            floatRect.ftrUpdateAndAverage(newCrop, frames)
            // roundToInt throws on NaN; halves round up, so 10.5 becomes 11.
            avgleft = floatRect.left.roundToInt()
            avgtop = floatRect.top.roundToInt()
            avgwidth = floatRect.width.roundToInt()
            avgheight = floatRect.height.roundToInt()
        }
    }
}
