package com.zalrevan.sarajevo.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.map.directions.Exposure
import com.zalrevan.sarajevo.map.directions.ExposureCallout
import com.zalrevan.sarajevo.map.directions.get
import com.zalrevan.sarajevo.map.directions.getAnnual

/**
 * A lone route is white at 70% alpha; otherwise the first is green, the last red, the rest orange
 * at 60%.
 */
fun lineColor(index: Int, of: Int): Int {
    if (of == 1) {
        return ColorUtils.setAlphaComponent(Color.WHITE, (255 * 0.7).toInt())
    }
    if (index == 0) {
        return ColorUtils.setAlphaComponent(Color.GREEN, (255 * 0.6).toInt())
    }
    if (index == of - 1) {
        return ColorUtils.setAlphaComponent(Color.RED, (255 * 0.6).toInt())
    }
    // 0xFFA500 has no alpha byte, so setAlphaComponent supplies it (153).
    return ColorUtils.setAlphaComponent(0xFFA500, (255 * 0.6).toInt())
}

fun MarkerOptions.callout(
    context: Context,
    exposures: List<Exposure>,
    index: Int,
    annual: Boolean,
    selected: String
): MarkerOptions {
    val callout = ExposureCallout(context)
    val exposure = exposures[index]
    // With 100 points and 3 routes, indexes 0..2 land on points 25, 50 and 75; index + 1 stays
    // below size + 1, so the index stays inside the list.
    val points = exposure.route.overviewPolyline.decodePath()

    // Spread the callouts of the routes evenly along their polylines so they do not overlap
    val pos = points[(points.size.toDouble() / (exposures.size + 1.0) * (index + 1.0)).toInt()]

    // A lone route takes the first branch although it is also index 0 and the last.
    when {
        exposures.size < 2 -> {
            callout.title = context.resources.getString(R.string.title_callout_pollution)
            callout.titleTextView.visibility = View.VISIBLE
            callout.strokeColor = Color.BLACK
            callout.color = ContextCompat.getColor(context, R.color.callout_single_fill)
        }
        exposures.size - 1 == index -> {
            callout.title = context.resources.getString(R.string.title_callout_highest)
            callout.titleTextView.visibility = View.VISIBLE
            callout.strokeColor = Color.WHITE
            callout.color = ContextCompat.getColor(context, R.color.callout_high_fill)
        }
        index == 0 -> {
            callout.title = context.resources.getString(R.string.title_callout_lowest)
            callout.titleTextView.visibility = View.VISIBLE
            callout.strokeColor = Color.WHITE
            callout.color = ContextCompat.getColor(context, R.color.callout_low_fill)
        }
        else -> {
            callout.title = ""
            callout.titleTextView.visibility = View.GONE
            callout.strokeColor = Color.WHITE
            callout.color = ContextCompat.getColor(context, R.color.callout_mid_fill)
        }
    }

    val distance = exposure.route.legs.sumByDouble { it.distance.inMeters.toDouble() }
    val duration = exposure.route.legs.sumByDouble { it.duration.inSeconds.toDouble() }
    // Round to whole minutes
    val totalMinutes = (duration.toInt() + 30) / 60
    // Example: 3725 s becomes (3725 + 30) / 60 = 62 minutes, shown as 1 h 2 min.
    val minutes = totalMinutes % 60
    val hours = totalMinutes / 60
    // Under 500 m show metres, otherwise kilometres, so 1500 m shows as 1.5.
    if (distance < 500) {
        callout.timeDistance = String.format(
            context.resources.getString(R.string.distance_format_m),
            distance, hours, minutes
        )
    } else {
        callout.timeDistance = String.format(
            context.resources.getString(R.string.distance_format_km),
            distance / 1000.0, hours, minutes
        )
    }

    // max and value use the same measure, annual or not, so their ratio compares like with like.
    var max = 0.0
    val value: Double
    if (annual) {
        for (e in exposures) {
            max = Math.max(max, e.getAnnual(selected))
        }
        value = exposure.getAnnual(selected)
    } else {
        for (e in exposures) {
            max = Math.max(max, e.get(selected))
        }
        value = exposure.get(selected)
    }
    // Relative reduction compared to the most exposed route
    val relative = -(value - max) / max
    // Example: max 40 and value 30 give 0.25, shown as 25. A lone route and the last route show no
    // percentage.
    if (index < exposures.size - 1 && exposures.size > 1) {
        callout.exposure = String.format(
            context.resources.getString(R.string.exposure_format),
            relative * 100.0
        )
        callout.exposureTextView.visibility = View.VISIBLE
    } else {
        callout.exposure = ""
        callout.exposureTextView.visibility = View.GONE
    }

    // Zero specs are UNSPECIFIED, so the detached view sizes to its content; layout must come
    // before draw to fill the bitmap.
    callout.measure(0, 0)
    val width = callout.measuredWidth
    val height = callout.measuredHeight
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    callout.layout(0, 0, width, height)
    callout.draw(Canvas(bitmap))
    return this.position(LatLng(pos.lat, pos.lng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
}
