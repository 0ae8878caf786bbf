/*
 * A custom ConstraintLayout that shows a title, an exposure value and a time/distance label inside
 * a speech-bubble outline with a downward arrow. The three text properties read and write straight
 * through to the inflated TextViews, so the view keeps no copy of the text. On each draw, onDraw
 * resets the reused rect to the view size and asks path() for the outline. It then fills that
 * outline with the translucent color and strokes it with strokeColor.
 */
package com.zalrevan.sarajevo.map.directions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrevan.sarajevo.R

class ExposureCallout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val rect = RectF()

    /**
     * This init block must come before the findViewById initializers below, because Kotlin runs
     * initializers in declaration order; moved after them, the lookups would run before the layout
     * is inflated.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_exposure_callout, this, true)
    }

    val titleTextView: TextView = findViewById(R.id.title)
    val exposureTextView: TextView = findViewById(R.id.exposure)
    val timeDistanceTextView: TextView = findViewById(R.id.time_distance)

    var title: String
        get() = titleTextView.text.toString()
        set(value) {
            titleTextView.text = value
        }
    var exposure: String
        get() = exposureTextView.text.toString()
        set(value) {
            exposureTextView.text = value
        }
    var timeDistance: String
        get() = timeDistanceTextView.text.toString()
        set(value) {
            timeDistanceTextView.text = value
        }

    var color: Int = Color.RED
    /**
     * Changing strokeColor also recolors all three labels, so the outline and the text always
     * match, and it invalidates to redraw the outline.
     */
    var strokeColor: Int = Color.WHITE
        set(value) {
            field = value
            titleTextView.setTextColor(value)
            exposureTextView.setTextColor(value)
            timeDistanceTextView.setTextColor(value)

            invalidate()
        }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The rect is reset on every draw because path() insets it in place; without the reset it
        // would shrink a little more on each frame.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = color
        // Setting alpha after color replaces the color's own alpha, so the fill is always drawn at
        // 180/255, about 70% opacity.
        paint.alpha = 180
        paint.style = Paint.Style.FILL
        val outline = path(rect)
        canvas?.drawPath(outline, paint)
        // The stroke is drawn after the fill so the outline sits on top. It uses the same 2dp
        // width that path() insets by.
        paint.color = strokeColor
        paint.strokeWidth = 2f * context.resources.displayMetrics.density
        paint.style = Paint.Style.STROKE
        canvas?.drawPath(outline, paint)
    }

    companion object {
        /**
         * These sizes are in dp; path() multiplies them by the display density.
         */
        const val arrowWidth = 20f
        const val arrowHeight = 16f
        const val cornerRadius = 16f
    }

    // Rounded rectangle with a downward arrow at the bottom center, inset by the stroke width.
    fun path(bounds: RectF): Path {
        val path = Path()
        val strokeWidth = 2f * context.resources.displayMetrics.density
        // At density 2, a 200x100 view is inset by 4px to 4..196 by 4..96.
        bounds.inset(strokeWidth, strokeWidth)

        val scale = context.resources.displayMetrics.density
        val scaledArrowWidth = arrowWidth * scale
        val scaledArrowHeight = arrowHeight * scale
        val scaledCornerRadius = cornerRadius * scale
        // The outline is traced counterclockwise from the end of the top-left corner. Each arc
        // sweeps -90 degrees, and the body's bottom edge sits the arrow height above the bounds
        // bottom.
        path.moveTo(bounds.left + scaledCornerRadius, bounds.top)
        path.arcTo(
            RectF(
                bounds.left,
                bounds.top,
                bounds.left + scaledCornerRadius * 2,
                bounds.top + scaledCornerRadius * 2
            ), 270f, -90f
        )
        path.lineTo(bounds.left, bounds.bottom - scaledCornerRadius - scaledArrowHeight)
        path.arcTo(
            RectF(
                bounds.left,
                bounds.bottom - scaledCornerRadius * 2 - scaledArrowHeight,
                bounds.left + scaledCornerRadius * 2,
                bounds.bottom - scaledArrowHeight
            ), 180f, -90f
        )
        // Continuing the density 2 example, the arrow base runs from x=80 to x=120 at y=64 and the
        // tip is at (100, 96).
        path.lineTo(bounds.centerX() - scaledArrowWidth / 2, bounds.bottom - scaledArrowHeight)
        path.lineTo(bounds.centerX(), bounds.bottom)
        path.lineTo(bounds.centerX() + scaledArrowWidth / 2, bounds.bottom - scaledArrowHeight)
        path.lineTo(bounds.right - scaledCornerRadius, bounds.bottom - scaledArrowHeight)
        path.arcTo(
            RectF(
                bounds.right - scaledCornerRadius * 2,
                bounds.bottom - scaledCornerRadius * 2 - scaledArrowHeight,
                bounds.right,
                bounds.bottom - scaledArrowHeight
            ), 90f, -90f
        )
        path.lineTo(bounds.right, bounds.top + scaledCornerRadius)
        path.arcTo(
            RectF(
                bounds.right - scaledCornerRadius * 2,
                bounds.top,
                bounds.right,
                bounds.top + scaledCornerRadius * 2
            ), 0f, -90f
        )
        path.lineTo(bounds.left + scaledCornerRadius, bounds.top)
        return path
    }
}
