// Stand-in for the Google Maps SDK's model classes (play-services-maps): its map is drawn by the
// Google Play services app, which these machines lack. Only the members the app calls, keeping
// what the app sets so that the stand-in map and tests can read it back.
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import java.net.URL

/** Latitude clamped to [-90, 90], longitude wrapped into [-180, 180). */
class LatLng(latitude: Double, longitude: Double) {
    val latitude: Double = latitude.coerceIn(-90.0, 90.0)
    val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude
        else ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun equals(other: Any?) = other is LatLng && other.latitude == latitude && other.longitude == longitude
    override fun hashCode() = latitude.hashCode() * 31 + longitude.hashCode()
    override fun toString() = "lat/lng: ($latitude,$longitude)"
}

/**
 * Neither field is checked, whereas the SDK's constructor rejects a southwest that lies north of
 * northeast. The centre here is a plain average of the longitudes with no wrapping: bounds from
 * longitude 170 to -170 give a centre at longitude 0, where the SDK puts it on the antimeridian.
 */
data class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)
}

/**
 * Tilt and bearing are stored as given. The SDK instead rejects a tilt outside 0 to 90 and wraps
 * the bearing into 0 to 360.
 */
data class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float) {
    class Builder {
        private var target = LatLng(0.0, 0.0)
        private var zoom = 0f
        private var tilt = 0f
        private var bearing = 0f
        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun tilt(tilt: Float) = apply { this.tilt = tilt }
        fun bearing(bearing: Float) = apply { this.bearing = bearing }
        fun build() = CameraPosition(target, zoom, tilt, bearing)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class MapStyleOptions(val json: String)

/** A marker icon: a bitmap, or the default pin in a hue. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap?, val hue: Float?)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_GREEN = 120f

    @JvmStatic
    fun defaultMarker(hue: Float) = BitmapDescriptor(null, hue)

    @JvmStatic
    fun fromBitmap(bitmap: Bitmap) = BitmapDescriptor(bitmap, null)
}

class MarkerOptions {
    var position: LatLng? = null; private set
    var title: String? = null; private set
    var snippet: String? = null; private set
    var icon: BitmapDescriptor? = null; private set

    fun position(position: LatLng) = apply { this.position = position }
    fun title(title: String?) = apply { this.title = title }
    fun snippet(snippet: String?) = apply { this.snippet = snippet }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
}

class Marker internal constructor(val options: MarkerOptions, private val onRemove: (Marker) -> Unit) {
    var tag: Any? = null
    val position get() = options.position
    val title get() = options.title
    val snippet get() = options.snippet

    fun remove() = onRemove(this)
}

open class PatternItem(val length: Float)
class Dash(length: Float) : PatternItem(length)
class Gap(length: Float) : PatternItem(length)

class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f; private set
    var color = 0xff000000.toInt(); private set
    var zIndex = 0f; private set
    var pattern: List<PatternItem>? = null; private set

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }
    fun width(width: Float) = apply { this.width = width }
    fun color(color: Int) = apply { this.color = color }
    fun zIndex(zIndex: Float) = apply { this.zIndex = zIndex }
    fun pattern(pattern: List<PatternItem>?) = apply { this.pattern = pattern }
}

class Polyline internal constructor(val options: PolylineOptions, private val onRemove: (Polyline) -> Unit) {
    val points: List<LatLng> get() = options.points
    val color get() = options.color

    fun remove() = onRemove(this)
}

interface TileProvider

/** Tiles fetched from the URL that getTileUrl gives; the stand-in map draws none. */
abstract class UrlTileProvider(@Suppress("UNUSED_PARAMETER") width: Int, @Suppress("UNUSED_PARAMETER") height: Int) : TileProvider {
    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): URL?
}

class TileOverlayOptions {
    var tileProvider: TileProvider? = null; private set
    var transparency = 0f; private set

    fun tileProvider(tileProvider: TileProvider) = apply { this.tileProvider = tileProvider }
    fun transparency(transparency: Float) = apply { this.transparency = transparency }
}

class TileOverlay internal constructor(options: TileOverlayOptions, private val onRemove: (TileOverlay) -> Unit) {
    val tileProvider = options.tileProvider
    var transparency = options.transparency

    fun remove() = onRemove(this)
}
