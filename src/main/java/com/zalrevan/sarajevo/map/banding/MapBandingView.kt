/*
 * Draws a horizontal strip of ColorBlocks separated by 1px white lines. setBands or a size change
 * recomputes each block's width in fitToWidth, and onDraw walks both arrays by index, so mWidths
 * must match mColorBlocks in length.
 */
package com.zalrevan.sarajevo.map.banding

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

class MapBandingView : View {
    private var mColorBlocks = emptyArray<ColorBlock>()
    private var mWidths = FloatArray(0)

    private val paint = Paint()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The font size is 12 scaled pixels converted with scaledDensity, for example 36px at density
     * 3. The metrics are read on first use and then kept in the companion, where every instance
     * shares them.
     */
    private val fontSize: Float
        get() {
            if (_displayMetrics == null) {
                _displayMetrics = DisplayMetrics()
                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(_displayMetrics)
            }
            return FONT_SIZE * _displayMetrics!!.scaledDensity
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        fitToWidth(w.toFloat())
    }

    fun setBands(blocks: Array<ColorBlock>) {
        mColorBlocks = blocks
        // Before layout, width is 0 and fitToWidth returns without touching mWidths; onSizeChanged
        // computes the widths later.
        fitToWidth(width.toFloat())
        invalidate()
    }

    private fun fitToWidth(w: Float) {
        if (w <= 0) {
            // Not yet sized
            return
        }
        var savedWidths = FloatArray(mColorBlocks.size)
        val autoWidths = FloatArray(mColorBlocks.size)
        val fontSize = fontSize
        var sumLogicalWidths = 0f
        var sumCells = 0
        for (i in mColorBlocks.indices) {
            val block = mColorBlocks[i]
            val intrinsicWidth = block.intrinsicWidth(w, Typeface.DEFAULT_BOLD, fontSize)
            savedWidths[i] = intrinsicWidth
            autoWidths[i] = block.cells.toFloat()
            sumLogicalWidths += intrinsicWidth
            if (intrinsicWidth == 0f) {
                sumCells += block.cells
            }
        }
        // remaining width, less the 1px separators, shared among the auto-sized cells
        val pixelsPerAuto = (w - (mColorBlocks.size - 1) - sumLogicalWidths) / sumCells
        for (i in savedWidths.indices) {
            if (savedWidths[i] == 0f) {
                savedWidths[i] = pixelsPerAuto * autoWidths[i]
            }
        }
        mWidths = savedWidths
    }

    override fun onDraw(canvas: Canvas) {
        var start = 0f
        val fontSize = fontSize
        paint.color = Color.WHITE
        for (i in mColorBlocks.indices) {
            val block = mColorBlocks[i]
            block.drawBlock(canvas, start, mWidths[i], height.toFloat(), Typeface.DEFAULT_BOLD, fontSize)
            start += mWidths[i]
            if (i < mColorBlocks.size - 1) {
                canvas.drawRect(start, 0f, start + 1, height.toFloat(), paint)
            }
            // Steps past the 1px separator so the next block starts after it; the block widths
            // plus separators add up to the view width.
            start++
        }
    }

    companion object {
        const val FONT_SIZE = 12f
        internal var _displayMetrics: DisplayMetrics? = null
    }
}
