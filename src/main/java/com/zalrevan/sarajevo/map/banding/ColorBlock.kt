/*
 * Describes one run of coloured cells with an optional label. intrinsicWidth tells the view how
 * wide the block wants to be under its Fit, where 0 means it shares the leftover space by cell
 * count. drawBlock then paints the cells and centres the label in whatever width the view
 * assigned.
 */
package com.zalrevan.sarajevo.map.banding

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.ceil

class ColorBlock(
        private val mColors: Array<Int>,
        private val mLabel: String?,
        private val mFit: Fit) {

    val cells get() = mColors.size

    /**
     * Returns 0 before the view has a width and for Fit.Equal; a Label fit needs a non-null label,
     * or the !! throws.
     */
    internal fun intrinsicWidth(width: Float, typeFace: Typeface, fontSize: Float): Float {
        if (width <= 0) {
            // Not yet sized
            return 0f
        }
        return when (mFit) {
            is Fit.Equal -> {
                return 0f
            }
            is Fit.Label -> {
                val bounds = Rect()
                val smallPaint = Paint()
                smallPaint.typeface = typeFace
                smallPaint.textSize = fontSize
                smallPaint.getTextBounds(mLabel!!, 0, mLabel.length, bounds)
                return bounds.width().toFloat() + fontSize / 2f
            }
            is Fit.Fixed -> {
                return mFit.width
            }
            is Fit.MaxWidthPercentage -> {
                val max = width * mFit.width
                val padding = fontSize / 2f
                val textPaint = TextPaint()
                textPaint.typeface = typeFace
                textPaint.textSize = fontSize
                // Layout.getWidth reports the width passed in, not the text's width, so this
                // branch returns padding plus ceil(max − padding), which is about the full
                // allowance. For example, width 300, fraction 0.3 and fontSize 36 give 18 + 72 =
                // 90.
                val layout = StaticLayout(mLabel, textPaint,
                        ceil((max - padding).toDouble()).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true)
                return padding + layout.width.toFloat()
            }
            is Fit.HideIfLessThan -> {
                // Any 0 returned here is treated by the view the same as Fit.Equal, so the block
                // is auto-sized by its cell count.
                if (mLabel == null) {
                    return 0f
                }
                if (width < mFit.width) {
                    return 0f
                }
                // A maxWidth of zero or below, such as the default −1, allows the whole view
                // width.
                val max = width * (if (mFit.maxWidth <= 0) 1f else mFit.maxWidth)
                val padding = fontSize / 2f
                val textPaint = TextPaint()
                textPaint.typeface = typeFace
                textPaint.textSize = fontSize
                val layout = StaticLayout(mLabel, textPaint,
                        ceil((max - padding).toDouble()).toInt(),
                        Layout.Alignment.ALIGN_NORMAL, 1f, 1f, true)
                return padding + layout.width.toFloat()
            }
        }
    }

    internal fun drawBlock(canvas: Canvas, offset: Float, width: Float, height: Float, typeFace: Typeface, fontSize: Float) {
        if (mColors.isEmpty()) {
            return
        }
        val step = width / mColors.size
        val paint = Paint()
        var left = offset
        for (color in mColors) {
            paint.color = color
            val right = left + step
            // Cells fill the canvas's full height, not the height argument, which is used only to
            // centre the label.
            canvas.drawRect(left, 0f, right, canvas.height.toFloat(), paint)
            left = right
        }
        if (mLabel != null) {
            val textPaint = TextPaint()
            textPaint.typeface = typeFace
            textPaint.textSize = fontSize
            textPaint.color = Color.WHITE
            textPaint.setShadowLayer(textPaint.textSize / 8, textPaint.textSize / 16, textPaint.textSize / 16, Color.DKGRAY)
            val layout = StaticLayout(mLabel, textPaint,
                    ceil(width.toDouble()).toInt(),
                    Layout.Alignment.ALIGN_CENTER, 1f, 1f, true)
            val labelWidth = layout.width.toFloat()
            val labelHeight = layout.height.toFloat()
            canvas.save()
            // Centres the wrapped label inside this block's slice; restore then undoes the
            // translate so later blocks draw at their own offsets.
            canvas.translate(offset + (width - labelWidth) / 2, (height - labelHeight) / 2)
            layout.draw(canvas)
            canvas.restore()
        }
    }
}
