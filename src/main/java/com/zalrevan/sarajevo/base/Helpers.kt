package com.zalrevan.sarajevo.base

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.text.Spanned
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.google.maps.model.LatLng
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin

/** Metres the map shows across 256 dp at zoom 0, at the equator. */
private const val worldMetres = 40075016.686

/**
 * Initial bearing in degrees (-180..180, 0 is north) of the great circle from start to end.
 */
fun bearing(start: LatLng, end: LatLng): Double {
    val lat1 = Math.toRadians(start.lat)
    val lat2 = Math.toRadians(end.lat)
    val dLng = Math.toRadians(end.lng - start.lng)
    val y = sin(dLng) * cos(lat2)
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)
    return Math.toDegrees(atan2(y, x))
}

/**
 * The map zoom at which a view widthPixels wide shows distanceMetres across.
 */
fun zoom(distanceMetres: Float, widthPixels: Int): Float {
    val widthDp = widthPixels / Resources.getSystem().displayMetrics.density
    return (ln(worldMetres * widthDp / (256.0 * distanceMetres)) / ln(2.0)).toFloat()
}

/**
 * Tints the icons of the menu's items white, for a dark action bar.
 */
fun white(menu: Menu, context: Context) {
    val color = ContextCompat.getColor(context, android.R.color.white)
    for (i in 0 until menu.size()) {
        menu.getItem(i).icon?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun getDpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

fun fromHtml(html: String?): Spanned = HtmlCompat.fromHtml(html ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
