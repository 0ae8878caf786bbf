// Stand-in for the Google Maps SDK (play-services-maps): the real map is drawn by the Google Play
// services app, which these machines lack (getMapAsync never calls back under Robolectric). This
// map keeps the camera, the added polylines, markers and tile overlays, the style and the
// my-location flag, and draws nothing but a plain background.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.tan

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val map = GoogleMap(this)

    init {
        setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xE0))
    }

    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onLowMemory() {}
    fun onSaveInstanceState(outState: Bundle) {}

    /** Hands the map to the callback on the main thread, as the real view does once it is ready. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }
}

class GoogleMap internal constructor(private val view: MapView) {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        private set
    var mapStyle: MapStyleOptions? = null
        private set
    var isMyLocationEnabled = false
    val polylines = mutableListOf<Polyline>()
    val markers = mutableListOf<Marker>()
    val tileOverlays = mutableListOf<TileOverlay>()
    private var cameraMoveListener: OnCameraMoveListener? = null
    private var markerClickListener: OnMarkerClickListener? = null

    fun interface OnCameraMoveListener {
        fun onCameraMove()
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun setMapStyle(style: MapStyleOptions?): Boolean {
        mapStyle = style
        return true
    }

    fun setOnCameraMoveListener(listener: OnCameraMoveListener?) {
        cameraMoveListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition, view.width, view.height)
        cameraMoveListener?.onCameraMove()
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addPolyline(options: PolylineOptions) = Polyline(options) { polylines.remove(it) }.also { polylines.add(it) }

    fun addMarker(options: MarkerOptions) = Marker(options) { markers.remove(it) }.also { markers.add(it) }

    fun addTileOverlay(options: TileOverlayOptions) = TileOverlay(options) { tileOverlays.remove(it) }.also { tileOverlays.add(it) }

    /** Stands for a tap on the marker: the click listener decides, as on the real map. */
    fun clickMarker(marker: Marker): Boolean = markerClickListener?.onMarkerClick(marker) ?: false
}

class CameraUpdate internal constructor(internal val move: (CameraPosition, Int, Int) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { _, _, _ -> position }

    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { old, _, _ -> old.copy(target = target, zoom = zoom) }

    /** Centres the bounds at the largest zoom at which they fit the map less the padding. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { _, width, height ->
        check(width > 2 * padding && height > 2 * padding) { "Map size can't be 0 or smaller than the padding" }
        val density = android.content.res.Resources.getSystem().displayMetrics.density
        val lngFraction = ((bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360) / 360
        val latFraction = abs(mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * PI)
        val zoomX = ln((width - 2 * padding) / density / 256.0 / lngFraction) / ln(2.0)
        val zoomY = ln((height - 2 * padding) / density / 256.0 / latFraction) / ln(2.0)
        CameraPosition(bounds.center, min(min(zoomX, zoomY), 21.0).toFloat(), 0f, 0f)
    }

    private fun mercator(latitude: Double) = ln(tan(PI / 4 + Math.toRadians(latitude) / 2))
}
