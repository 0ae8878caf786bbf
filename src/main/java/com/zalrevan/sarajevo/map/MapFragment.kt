/*
 * Shows a map with remote-configured styling and camera defaults, draws the routes a directions
 * panel returns, colored and labeled by pollution exposure, and steers the camera along single
 * route steps. Directions results reach the map through directionsResult, are persisted in Store
 * and redrawn from there when the map becomes ready again. The routes are sorted by exposure, so
 * the index passed to lineColor and callout ranks them from lowest to highest exposure. Panel
 * visibility, camera position, opacity and the selected layer live in Store under the companion
 * keys, so the UI state is restored when the view is created again.
 */
package com.zalrevan.sarajevo.map

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.maps.model.DirectionsStep
import com.jakewharton.rxbinding3.view.clicks
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.base.BaseFragment
import com.zalrevan.sarajevo.base.ParameterizedTypeReference
import com.zalrevan.sarajevo.base.bearing
import com.zalrevan.sarajevo.base.white
import com.zalrevan.sarajevo.base.zoom
import com.zalrevan.sarajevo.map.directions.DirectionsFragment
import com.zalrevan.sarajevo.map.directions.Exposure
import com.zalrevan.sarajevo.map.directions.get
import com.zalrevan.sarajevo.map.directions.getAnnual
import com.zalrevan.sarajevo.map.directions.StepsFragment
import com.zalrevan.sarajevo.map.opacity.OpacityDialog
import com.zalrevan.sarajevo.store.Store
import com.zalrevan.sarajevo.welcome.WelcomeActivity
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_map.view.*
import java.net.MalformedURLException
import java.net.URL
import javax.inject.Inject
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.zalrevan.sarajevo.map.directions.ExposureCallout

/**
 * Hosts the map view and forwards its lifecycle calls to it; it also acts as the listener for the
 * directions panel, the steps panel and the opacity dialog.
 */
class MapFragment : BaseFragment(), OnMapReadyCallback, DirectionsFragment.DirectionsResultListener,
    OpacityDialog.OpacityDialogListener, StepsFragment.StepsListener {

    @Inject
    lateinit var locationClient: FusedLocationProviderClient

    @Inject
    lateinit var store: Store

    /**
     * Cached by onResume from the fused provider's last known location; stays null until that task
     * succeeds, and currentLocation hands out whatever is cached at the time.
     */
    private var lastLocation: Location? = null
    /**
     * Null until onMapReady runs, so every map call goes through a safe call and does nothing
     * before the map is ready.
     */
    internal var map: GoogleMap? = null
    /**
     * The overlay whose transparency the opacity dialog changes; with no layer selected the
     * opacity callbacks do nothing.
     */
    internal var currentLayer: SelectedLayer? = null

    /**
     * Drawn by the last directionsResult call and removed at the start of the next one, so only
     * one set of routes is on the map at a time.
     */
    private var routePolylines: List<Polyline>? = null
    /**
     * Holds the exposure callouts and the start and end markers together, so all of them are
     * removed with the routes.
     */
    private var routeMarkers: List<Marker>? = null

    /**
     * Chooses whether routes are ranked and labeled by annual or by current exposure values.
     */
    private var annual = true

    /**
     * Union bounds of the most recent non-empty directions result.
     */
    internal var routeBounds: LatLngBounds? = null

    /**
     * The single dashed highlight for the selected step; it is replaced each time sendStep runs.
     */
    internal var stepPolyline: Polyline? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_map, container, false)
        // Keeps this fragment instance, and with it the map and route fields, across configuration
        // changes.
        retainInstance = true
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // The map view needs its lifecycle calls forwarded by hand; getMapAsync calls onMapReady
        // later, so nothing here may use map yet.
        requireView().google_map.onCreate(savedInstanceState)
        requireView().google_map.onResume()
        requireView().google_map.getMapAsync(this)

        // Restores which panel was open from the Store flags and sets the button icon to match:
        // close while a panel is open, directions otherwise.
        val directionsVisible = (store.get(Boolean::class.java, directionsVisible) ?: false)
        val stepsVisible = (store.get(Boolean::class.java, stepsVisible) ?: false)

        if (directionsVisible) {
            // hide steps, keep directions
            hideSteps(true)
            requireView().routeFab.setImageResource(R.drawable.ic_close_black_24dp)
        } else {
            // hide directions
            hideDirections(false)
            if (stepsVisible) {
                // keep steps
                requireView().routeFab.setImageResource(R.drawable.ic_close_black_24dp)
            } else {
                // hide steps, hide directions
                hideSteps(true)
                requireView().routeFab.setImageResource(R.drawable.ic_directions_black_24dp)
            }
        }


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Each tap closes the open panel, with directions checked before steps, or opens
        // directions when neither is open, and swaps the icon to match.
        requireView().routeFab.clicks().subscribe {

            val directionsVisible = (store.get(Boolean::class.java, directionsVisible) ?: false)
            val stepsVisible = (store.get(Boolean::class.java, stepsVisible) ?: false)

            when {
                directionsVisible -> {
                    hideDirections(true)
                    requireView().routeFab.setImageResource(R.drawable.ic_directions_black_24dp)
                }
                stepsVisible -> {
                    hideSteps(true)
                    requireView().routeFab.setImageResource(R.drawable.ic_directions_black_24dp)
                }
                else -> {
                    showDirections(true)
                    requireView().routeFab.setImageResource(R.drawable.ic_close_black_24dp)
                }
            }

        }.addTo(disposables)
    }

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)
        requireView().google_map.onSaveInstanceState(outState)

    }

    override fun onResume() {
        super.onResume()
        requireView().google_map.onResume()
        // The task completes asynchronously; a failed or still-running task leaves the previous
        // lastLocation in place.
        locationClient.lastLocation?.addOnCompleteListener {
            if (it.isSuccessful) {
                lastLocation = it.result
            }
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().google_map.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        requireView().google_map.onLowMemory()
    }

    override fun onMapReady(googleMap: GoogleMap) {

        map = googleMap

        // The style JSON is kept Base64-encoded in remote config and decoded to UTF-8 before it is
        // applied.
        val encodedStyle = FirebaseRemoteConfig.getInstance().getString("map_style")
        val mapStyle = String(Base64.decode(encodedStyle, Base64.DEFAULT), charset("UTF-8"))
        map?.setMapStyle(MapStyleOptions(mapStyle))

        // Saves the camera on every move, so the next onMapReady restores the user's last view
        // rather than the defaults.
        map?.setOnCameraMoveListener {
            map?.cameraPosition?.let { store.set(it, mapCameraKey) }
        }

        (childFragmentManager.findFragmentById(R.id.steps_fragment) as? StepsFragment)?.mapReady()

        // restore previous directions results
        val previousDirections: ArrayList<Exposure>? =
            store.get(object : ParameterizedTypeReference<ArrayList<Exposure>>() {}.type, currentRouteKey)
        // Redraws the persisted routes without moving the camera, since the camera is positioned
        // from its own saved state below.
        previousDirections?.let {
            directionsResult(it, false)
        }

        // Only the exposure callouts carry an Exposure tag; the start and end markers return false
        // and keep the map's default click behavior.
        map?.setOnMarkerClickListener {
            val exposure = it.tag as? Exposure
            exposure?.let {
                hideDirections(true)
                showSteps(it.route)
                true
            } ?: false
        }

        // position the map
        val previousPosition =
            store.get<CameraPosition>(CameraPosition::class.java, mapCameraKey)

        // With no saved camera, the start position and zoom come from remote config.
        if (previousPosition == null) {
            val defaultLat = FirebaseRemoteConfig.getInstance().getDouble("map_default_lat")
            val defaultLng = FirebaseRemoteConfig.getInstance().getDouble("map_default_lng")
            val defaultZoom = FirebaseRemoteConfig.getInstance().getDouble("map_default_zoom").toFloat()
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(defaultLat, defaultLng), defaultZoom))
        } else {
            map?.moveCamera(CameraUpdateFactory.newCameraPosition(previousPosition))
        }

        showLocateMe()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.map, menu)
        addLayersToMenu(menu, requireView().banding)
        white(menu, requireContext())

        menu.findItem(R.id.map_opacity)?.setOnMenuItemClickListener {
            // Opacity defaults to 0.5 until the dialog has saved a value.
            val opacity = store.get(Float::class.java, opacityKey) ?: .5f
            val dialog = OpacityDialog.newInstance(opacity, this)
            fragmentManager?.let { dialog.show(it, "opacity") }
            true
        }

        menu.findItem(R.id.map_info)?.setOnMenuItemClickListener {
            startActivity(Intent(requireContext(), WelcomeActivity::class.java))
            true
        }



    }

    override fun currentLocation(sender: DirectionsFragment): Location? {
        return lastLocation
    }

    /**
     * Persists the routes before drawing them, then fits the camera to all of them and closes the
     * directions panel.
     */
    override fun directionsResult(sender: DirectionsFragment, exposure: List<Exposure>) {
        // No routes have no bounds; the stored and drawn routes stay, as with the panel's snackbar.
        if (exposure.isEmpty()) {
            return
        }
        store.set(exposure, currentRouteKey)
        directionsResult(exposure, true)

        // determine the bounds
        val routes = exposure.map { it.route }
        // Starts from the smallest possible coordinates and raises them with each route's
        // northeast corner. For example, corners at (43.86, 18.42) and (43.87, 18.40) give (43.87,
        // 18.42).
        val northeast = routes.fold(LatLng(-90.0, -180.0)) { northeast, route ->
            LatLng(
                Math.max(northeast.latitude, route.bounds.northeast.lat),
                Math.max(northeast.longitude, route.bounds.northeast.lng)
            )
        }
        // Starts from the largest coordinates and lowers them with each route's southwest corner,
        // so the result is the shared minimum.
        val southwest = routes.fold(LatLng(90.0, 179.9999999)) { southwest, route ->
            LatLng(
                Math.min(southwest.latitude, route.bounds.southwest.lat),
                Math.min(southwest.longitude, route.bounds.southwest.lng)
            )
        }
        val routeBounds = LatLngBounds(southwest, northeast)
        show(routeBounds)

        this.routeBounds = routeBounds
        hideDirections(true)
    }

    /**
     * Draws one polyline and one callout per route, plus start and end markers taken from the
     * first route in the given order. It does nothing on an empty list, so earlier drawings stay
     * on the map.
     */
    fun directionsResult(exposureList: List<Exposure>, zoom: Boolean) {

        if (exposureList.isEmpty()) {
            return
        }

        // Clears the previous drawing first; without this, old routes would stack under new ones.
        routePolylines?.forEach { it.remove() }
        routeMarkers?.forEach { it.remove() }

        val density = resources.displayMetrics.density

        val routeCount = exposureList.size
        val polylines = mutableListOf<Polyline>()
        val mapMarkers = mutableListOf<Marker>()

        val layerId = store.get(String::class.java, layerKey) ?: ""

        // Ascending sort: index 0 is the least exposed route and the last index the most exposed,
        // which lineColor and callout both rely on.
        val sortedExposures = exposureList.sortedBy { if (annual) it.getAnnual(layerId) else it.get(layerId) }

        sortedExposures.forEachIndexed { i, exposure ->

            val decodedPolyline = exposure.route.overviewPolyline.decodePath()
            val points = decodedPolyline.map { LatLng(it.lat, it.lng) }

            // With three routes the colors are green, orange and red for indexes 0, 1 and 2.
            val lineColor = lineColor(i, routeCount)
            PolylineOptions()
                .addAll(points)
                .width(6 * density)
                .color(lineColor)
                .zIndex((routeCount - i).toFloat())
                .let {
                    map?.addPolyline(it)?.let { polylines.add(it) }
                }

            MarkerOptions().callout(requireContext(), sortedExposures, i, annual, layerId).let {
                map?.addMarker(it)?.let {
                    // The tag lets the marker click listener find the route to open in the steps
                    // panel.
                    it.tag = sortedExposures[i]
                    mapMarkers.add(it)
                }
            }

        }

        val routes = exposureList.map { it.route }
        // Start comes from the first leg and end from the last leg, so multi-leg routes get one
        // marker at each end.
        val startLatLng = routes.first().legs[0]?.startLocation
        val endLatLng = routes.first().legs[routes.first().legs.size - 1].endLocation

        startLatLng?.let {
            MarkerOptions()
                .position(LatLng(it.lat, it.lng))
                .title(resources.getString(R.string.route_marker_start))
                .snippet(routes.first().legs[0].startAddress)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                .let {
                    map?.addMarker(it)?.let { mapMarkers.add(it) }
                }
        }

        endLatLng?.let {
            MarkerOptions()
                .position(LatLng(it.lat, it.lng))
                .title(resources.getString(R.string.route_marker_end))
                .snippet(routes.first().legs[routes.first().legs.size - 1].endAddress)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .let {
                    map?.addMarker(it)?.let { mapMarkers.add(it) }
                }
        }

        this.routePolylines = polylines
        this.routeMarkers = mapMarkers
    }

    /**
     * Padding is 32 dp converted to pixels, for example 96 px at density 3, so routes do not touch
     * the map edges.
     */
    fun show(bounds: LatLngBounds) {
        val displayMetrics = resources.displayMetrics
        val padding = 32 * displayMetrics.density
        map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding.toInt()))
    }

    /**
     * Titles for layerId 0 to 3 come from localized string resources; any other id falls back to
     * the title given in the data.
     */
    data class Layer(val id: String, val region: String, val title: String, val endpoint: URL, val layerId: Int) {
        fun getTitle(context: Context): String {
            return when (layerId) {
                0 -> context.getString(R.string.map_layers_no2)
                1 -> context.getString(R.string.map_layers_o3)
                2 -> context.getString(R.string.map_layers_pm10)
                3 -> context.getString(R.string.map_layers_pm25)
                else -> title
            }
        }
    }

    data class SelectedLayer(val id: Int, val layer: TileOverlay)

    data class LayerGroup(val title: String, val layers: List<Layer>)

    /**
     * Applied live while the dialog slider moves; the value is only persisted once the change
     * ends.
     */
    override fun onOpacityChanged(opacity: Float) {
        currentLayer?.layer?.transparency = opacity
    }

    override fun onOpacityChangeEnded() {
        currentLayer?.layer?.transparency?.let { store.set(it, opacityKey) }
    }

    /**
     * Tilts the camera toward the end of the step and draws the step path as a yellow dashed line
     * above the routes, which use z-index routeCount or less.
     */
    override fun sendStep(sender: StepsFragment, step: DirectionsStep) {

        val start = step.startLocation
        val end = step.endLocation

        val bearing = bearing(start, end)
        // The camera is rotated 90 degrees from the direction of travel.
        val cameraBearing = bearing + 90

        // The view distance is six times the step length with a floor of 100 m. A 10 m step gives
        // 100 m and a 50 m step gives 300 m, which zoom turns into a zoom level for the map's
        // pixel width.
        val cameraDistance = Math.max(step.distance.inMeters * 6f, 100.0f)
        val mapWidth = requireView().google_map.width
        val cameraZoom = zoom(cameraDistance, mapWidth)

        val cameraPosition = CameraPosition.builder()
            .bearing(cameraBearing.toFloat())
            .target(LatLng(step.endLocation.lat, step.endLocation.lng)) // end of the step
            .tilt(80f).zoom(cameraZoom).build()
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))

        // draw the step path
        val displayMetrics = resources.displayMetrics
        val width = 8 * displayMetrics.density
        val dash = 30 * displayMetrics.density

        PolylineOptions()
            .addAll(step.polyline.decodePath().map { LatLng(it.lat, it.lng) })
            .color(Color.YELLOW)
            .zIndex(10f)
            .pattern(arrayListOf<PatternItem>(Dash(dash), Gap(10 * displayMetrics.density)))
            .width(width)
            .let {
                // Removes the previous step highlight so that only one is visible at a time.
                stepPolyline?.remove()
                stepPolyline = map?.addPolyline(it)
            }
    }

    /**
     * Keys under which this fragment's state is read from and written to Store.
     */
    companion object {
        const val directionsVisible = "directions-visible"
        const val stepsVisible = "steps-visible"
        const val mapCameraKey = "map-camera-position"
        const val opacityKey = "opacity-key"
        const val layerKey = "layer-visible"
        const val kmlLayerVisibleKey = "kml-visible"
        const val currentRouteKey = "current-route-key"
        const val mapZoomKey = "map_zoom_level"
    }


    /**
     * Moshi adapter that reads URL fields from JSON strings; a malformed string throws
     * MalformedURLException during parsing.
     */
    class UrlAdapter {
        @FromJson
        @Throws(MalformedURLException::class)
        fun fromJson(url: String): URL {
            return URL(url)
        }

        @ToJson
        fun toJson(url: URL): String? {
            return null
        }
    }

}

/**
 * A single route is white at 70% alpha (178). Otherwise the first is green, the last is red and
 * the rest are orange, all at 60% alpha (153). setAlphaComponent supplies the alpha that the raw
 * orange value lacks.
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
    return ColorUtils.setAlphaComponent(0xFFA500, (255 * 0.6).toInt())
}

/**
 * Renders an exposure callout view into a bitmap marker icon placed along the route. It expects
 * exposures sorted from lowest to highest exposure.
 */
fun MarkerOptions.callout(
    context: Context,
    exposures: List<Exposure>,
    index: Int,
    annual: Boolean,
    selected: String
): MarkerOptions {
    val callout = ExposureCallout(context)
    val exposure = exposures[index]
    val points = exposure.route.overviewPolyline.decodePath()

    // Spread the callouts of the routes evenly along their polylines so they do not overlap
    val pos = points[(points.size.toDouble() / (exposures.size + 1.0) * (index + 1.0)).toInt()]

    // Order matters: a single route is checked first, so it gets the pollution title rather than
    // highest or lowest.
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
    val minutes = totalMinutes % 60
    val hours = totalMinutes / 60
    // Below 500 m the distance is shown in metres, otherwise in kilometres.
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
    // The most exposed route, and a lone route, show no reduction text.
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

    // Measuring with 0, 0 (unspecified) gives the view its natural size. It must be laid out at
    // that size before drawing, or the bitmap would be blank.
    callout.measure(0, 0)
    val width = callout.measuredWidth
    val height = callout.measuredHeight
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    callout.layout(0, 0, width, height)
    callout.draw(Canvas(bitmap))
    return this.position(LatLng(pos.lat, pos.lng)).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
}
