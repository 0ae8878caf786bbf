/*
 * Drives MainActivity under Robolectric: each test opens the route panel, picks places through the
 * autocomplete screen, asks for directions and polls the main looper until the map or a snackbar
 * shows the outcome. Directions and exposure servers start before each test and close after it.
 * State crosses activity starts through the app's preferences store, from which later starts
 * restore routes, layer and step.
 */
package com.zalrevan.sarajevo

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.zalrevan.sarajevo.AppRun.choose
import com.zalrevan.sarajevo.AppRun.click
import com.zalrevan.sarajevo.AppRun.idle
import com.zalrevan.sarajevo.AppRun.locatedAt
import com.zalrevan.sarajevo.AppRun.map
import com.zalrevan.sarajevo.AppRun.mapFragment
import com.zalrevan.sarajevo.AppRun.menu
import com.zalrevan.sarajevo.AppRun.start
import com.zalrevan.sarajevo.AppRun.store
import com.zalrevan.sarajevo.map.MapFragment
import com.zalrevan.sarajevo.map.directions.DirectionsFragment
import com.zalrevan.sarajevo.map.directions.Exposure
import com.zalrevan.sarajevo.map.directions.getAnnual
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.StandInServer

/** From the directions panel to ranked routes, steps and location, with both stand-in servers up. */
@RunWith(RobolectricTestRunner::class)
class DirectionsTest {
    /**
     * One handle closes both servers, so down needs no per-server cleanup.
     */
    private lateinit var servers: AutoCloseable

    @Before
    fun up() {
        servers = StandInServer.startBoth()
    }

    @After
    fun down() = servers.close()

    /**
     * Each round sleeps so work off the main thread can post its results, then drains the looper
     * to run them; the condition is rechecked only between rounds.
     */
    private fun go(activity: MainActivity, until: () -> Boolean) {
        activity.findViewById<View>(R.id.directions_button).performClick()
        // A wall-clock limit of 20 seconds; with 20 ms sleeps that is at most about 1000 rounds.
        val end = System.currentTimeMillis() + 20_000
        while (!until()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Null while no snackbar is shown, which the error tests poll for.
     */
    private fun snackbar(activity: MainActivity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * The directions panel lives in the map fragment's child manager, not the activity's.
     */
    private fun directions(activity: MainActivity) =
        mapFragment(activity).childFragmentManager.findFragmentById(R.id.directions_fragment) as DirectionsFragment

    /** Opens the panel, picks the places (no start: none), asks for directions and waits until done. */
    private fun search(from: String?, to: String, done: (MainActivity) -> Boolean): MainActivity {
        val activity = start().get()
        activity.findViewById<View>(R.id.routeFab).performClick()
        // With from null no start is chosen, and the app falls back to the last known location.
        from?.let { choose(activity, R.id.start, it) }
        choose(activity, R.id.end, to)
        go(activity) { done(activity) }
        return activity
    }

    /**
     * Any polyline counts, so this holds once the first route is drawn.
     */
    private fun routesDrawn(activity: MainActivity) = map(activity).polylines.isNotEmpty()

    @Test
    fun directionsBetweenTwoPlacesDrawRoutesRankedByExposure() {
        val activity = start().get()
        activity.findViewById<View>(R.id.routeFab).performClick()
        choose(activity, R.id.start, "vrelo")
        choose(activity, R.id.end, "vije")
        // Swapping twice checks that the fields trade places and come back.
        activity.findViewById<View>(R.id.swap_button).performClick()
        assertEquals("Vijećnica", activity.findViewById<TextView>(R.id.start).text.toString())
        activity.findViewById<View>(R.id.swap_button).performClick()
        assertEquals("Vrelo Bosne", activity.findViewById<TextView>(R.id.start).text.toString())
        activity.findViewById<View>(R.id.cycling_button).performClick()
        // The cycling choice reaches the store at once, before any request.
        assertEquals(true, store().get<Boolean>(Boolean::class.java, DirectionsFragment.cyclingKey))

        val map = map(activity)
        go(activity) { map.polylines.isNotEmpty() }
        // Once results arrive, the directions panel is hidden.
        assertTrue(directions(activity).isHidden)
        // Ranks the stored routes by annual value for layer id "1", which getAnnual maps to NO2.
        val ranked = store().get<List<Exposure>>(List::class.java, MapFragment.currentRouteKey)!!.sortedBy { it.getAnnual("1") }
        assertEquals(3, ranked.size)
        assertTrue(ranked[0].getAnnual("1") < ranked[2].getAnnual("1"))
        // Routes are drawn in rank order: lowest exposure green, then orange, then red, each with
        // alpha 0x99, about 60% opaque.
        assertEquals(listOf(0x9900FF00.toInt(), 0x99FFA500.toInt(), 0x99FF0000.toInt()), map.polylines.map { it.color })
        // The first polyline starts where the lowest ranked route's decoded path starts; 1e-5
        // degrees of latitude is about a metre.
        assertEquals(ranked[0].route.overviewPolyline.decodePath().first().lat, map.polylines[0].points.first().latitude, 1e-5)

        // Callouts carry their Exposure as tag and come in rank order; the start and end markers
        // are the untagged ones.
        val callouts = map.markers.filter { it.tag is Exposure }
        assertEquals(ranked.map { it.route.summary }, callouts.map { (it.tag as Exposure).route.summary })
        assertTrue(callouts.all { it.options.icon!!.bitmap!!.width > 0 })
        val ends = map.markers.filter { it.tag == null }
        // Hue 120 is green for the start and 0 red for the end.
        assertEquals(listOf(120f, 0f), ends.map { it.options.icon!!.hue })
        assertEquals(listOf("Ilidža, 71210 Sarajevo", "Obala Kulina bana 1, 71000 Sarajevo"), ends.map { it.snippet })
        val north = ranked.maxOf { it.route.bounds.northeast.lat }
        val south = ranked.minOf { it.route.bounds.southwest.lat }
        // The camera centres on the midpoint of the routes' combined bounds, e.g. north 43.87 and
        // south 43.83 give 43.85.
        assertEquals((north + south) / 2, map.cameraPosition.target.latitude, 1e-6)

        // another layer ranks the stored routes again by its own exposure
        val menu = menu(activity)
        // The test treats the second layers item as the O3 layer, id "2".
        click(menu, menu.findItem(R.id.map_layers).subMenu!!.getItem(1))
        val byO3 = ranked.sortedBy { it.getAnnual("2") }.map { it.route.summary }
        // Makes sure the next assertion can fail: if both rankings matched, it would pass whatever
        // the app did.
        assertNotEquals(ranked.map { it.route.summary }, byO3)
        assertEquals(byO3, map.markers.filter { it.tag is Exposure }.map { (it.tag as Exposure).route.summary })

        // A fresh start redraws all three stored routes without a new search.
        val again = map(start().get())
        assertEquals(3, again.polylines.size)
    }

    @Test
    fun aMissingPlaceIsTheLastKnownLocation() {
        // Permission and location are set before start so the app can read them when it launches.
        locatedAt(43.859, 18.42)
        val activity = search(null, "city center", ::routesDrawn)
        assertTrue(activity.findViewById<View>(R.id.directions_button).isEnabled)
        // The start marker, the first untagged one, sits at the simulated location.
        assertEquals(LatLng(43.859, 18.42), map(activity).markers.first { it.tag == null }.position)
    }

    @Test
    fun aServerErrorShowsTheErrorSnackbar() {
        // Exposure requests go to the directions server's address, and the test expects that to
        // end in the error snackbar.
        System.setProperty("exposure.url", System.getProperty("directions.url"))
        val activity = search("marijin", "trebe") { snackbar(it) != null }
        assertEquals(activity.getString(R.string.directions_error), snackbar(activity))
        assertTrue(map(activity).polylines.isEmpty())
    }

    @Test
    fun noRoutesShowsTheUnavailableSnackbar() {
        // Pale to Jahorina crosses no square of the exposure stand-in's grid
        locatedAt(43.8167, 18.5694)
        val activity = search(null, "jahorina") { snackbar(it) != null }
        assertEquals(activity.getString(R.string.directions_unavailable), snackbar(activity))
        // no routes handed to the map leave it and the open panel as they are
        mapFragment(activity).directionsResult(directions(activity), emptyList())
        assertTrue(map(activity).polylines.isEmpty())
        // isShown also needs every parent visible, so this checks that the panel is really on
        // screen.
        assertTrue(activity.findViewById<View>(R.id.directions_button).isShown)
    }

    @Test
    fun tappingACalloutWalksTheStepsAndClosingReturnsToTheRoutes() {
        val activity = search("marijin", "vije", ::routesDrawn)
        val map = map(activity)
        val fitted = map.cameraPosition
        val callout = map.markers.first { it.tag is Exposure }
        val route = (callout.tag as Exposure).route
        val steps = route.legs[0].steps
        assertTrue(map.clickMarker(callout))
        idle()

        val stepsPanel = mapFragment(activity).childFragmentManager.findFragmentById(R.id.steps_fragment)!!
        assertFalse(stepsPanel.isHidden)
        val instructions = activity.findViewById<TextView>(R.id.instructions)
        // Tags are stripped because the panel shows the HTML instructions as text, e.g. "Turn
        // <b>left</b>" reads "Turn left".
        assertEquals(steps[0].htmlInstructions.replace(Regex("<[^>]+>"), ""), instructions.text.toString())
        // Walking steps tilts the camera to 80 degrees; closing brings it back to 0.
        assertEquals(80f, map.cameraPosition.tilt)
        // The current step is the last polyline, yellow, with a two-element dash pattern.
        val stepLine = map.polylines.last()
        assertEquals(Color.YELLOW, stepLine.color)
        assertEquals(2, stepLine.options.pattern!!.size)

        activity.findViewById<View>(R.id.next_step).performClick()
        assertEquals(steps[1].endLocation.lat, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(1, store().get<Int>(Int::class.java, "sendStep"))
        // Four lines: the three routes plus the step line, and the old step line is not kept.
        assertEquals(4, map.polylines.size)
        activity.findViewById<View>(R.id.prev_step).performClick()
        assertEquals(steps[0].endLocation.lat, map.cameraPosition.target.latitude, 1e-9)

        // the route and step are stored: the next start opens the steps panel there
        activity.findViewById<View>(R.id.next_step).performClick()
        // The new start reads route and step from the store and reopens the steps panel at step
        // index 1.
        val restarted = start().get()
        assertFalse(mapFragment(restarted).childFragmentManager.findFragmentById(R.id.steps_fragment)!!.isHidden)
        assertEquals(instructions.text.toString(), restarted.findViewById<TextView>(R.id.instructions).text.toString())
        assertEquals(steps[1].endLocation.lat, map(restarted).cameraPosition.target.latitude, 1e-9)

        // Closing from the steps panel removes the step line, restores the fitted camera with no
        // tilt, and clears the stored "route".
        activity.findViewById<View>(R.id.routeFab).performClick()
        idle()
        assertTrue(stepsPanel.isHidden)
        assertEquals(3, map.polylines.size)
        assertEquals(fitted.target.latitude, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(fitted.zoom, map.cameraPosition.zoom)
        assertEquals(0f, map.cameraPosition.tilt)
        assertNull(store().get<Any>(Any::class.java, "route"))
    }

    @Test
    fun withTheLocationPermissionTheMyLocationLayerIsOn() {
        locatedAt(43.85, 18.4)
        val activity = start().get()
        assertTrue(map(activity).isMyLocationEnabled)
        // No request was made, since onCreate found the permission already granted.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(43.85, mapFragment(activity).currentLocation(directions(activity))!!.latitude, 1e-9)
    }
}
