/*
 * Tests DirectionsFragment.directions() with a recording RoutesService put in after start, so each
 * request can be read back as "origin -> destination mode" text; two GoogleRoutesService cases
 * follow. Places are picked through AppRun.choose and the last location is set with locatedAt.
 * When one place is missing, the request uses the last location instead. With no place at all, the
 * service is never called.
 */
package com.zalrevan.sarajevo.map.directions

import android.view.View
import com.google.maps.model.DirectionsResult
import com.google.maps.model.DirectionsRoute
import com.zalrevan.sarajevo.AppRun.choose
import com.zalrevan.sarajevo.AppRun.idle
import com.zalrevan.sarajevo.AppRun.locatedAt
import com.zalrevan.sarajevo.AppRun.mapFragment
import com.zalrevan.sarajevo.AppRun.start
import com.zalrevan.sarajevo.MainActivity
import com.zalrevan.sarajevo.R
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.servers.DirectionsServer

@RunWith(RobolectricTestRunner::class)
class DirectionsFragmentTest {
    /** Keeps what it was asked for instead of asking a web service. */
    private class Recording : RoutesService {
        /**
         * One line per call; JUnit makes a new test instance for each test, so the list starts
         * empty every time.
         */
        val asked = mutableListOf<String>()

        override fun directions(
            origin: RoutesService.DirectionRequestConvertible,
            destination: RoutesService.DirectionRequestConvertible,
            cycling: Boolean
        ): Single<DirectionsResult> {
            asked += "${origin.asString()} -> ${destination.asString()} ${if (cycling) "cycling" else "walking"}"
            // An empty result with null routes, made without any network call.
            return Single.just(DirectionsResult())
        }

        override fun exposure(routes: List<DirectionsRoute>): Single<List<Exposure>> = Single.just(emptyList())
    }

    private val routes = Recording()

    /**
     * The service is swapped after start, so only calls made after panel() returns are recorded.
     */
    private fun panel(): Pair<MainActivity, DirectionsFragment> {
        val activity = start().get()
        val fragment = mapFragment(activity).childFragmentManager.findFragmentById(R.id.directions_fragment) as DirectionsFragment
        fragment.routeService = routes
        return activity to fragment
    }

    @Test
    fun withNoPlaceNothingIsAsked() {
        val (_, fragment) = panel()
        // With neither place chosen, the result has null routes and the service is not asked.
        assertNull(fragment.directions().blockingGet().routes)
        assertTrue(routes.asked.isEmpty())
    }

    @Test
    fun twoPlacesAreAskedByIdInTheChosenMode() {
        val (activity, fragment) = panel()
        choose(activity, R.id.start, "marijin")
        choose(activity, R.id.end, "trebe")
        activity.findViewById<View>(R.id.cycling_button).performClick()
        fragment.directions().blockingGet()
        assertEquals(listOf("place_id:ChIJ_marijin_dvor -> place_id:ChIJ_trebevic cycling"), routes.asked)
    }

    @Test
    @Config(qualifiers = "bs") // a comma is the decimal mark here
    fun oneMissingPlaceIsTheLastLocation() {
        locatedAt(43.8512345, 18.3987654)
        val (activity, fragment) = panel()
        choose(activity, R.id.start, "marijin")
        // test() subscribes at once; the last location arrives through a task, so the result is
        // checked only after idle().
        val result = fragment.directions().test()
        idle()
        result.assertComplete()
        // The missing end becomes the last location, with six decimals and a dot even under a
        // comma locale: 43.8512345 becomes 43.851235.
        assertEquals(listOf("place_id:ChIJ_marijin_dvor -> 43.851235,18.398765 walking"), routes.asked)
    }

    @Test
    fun aRefusedLocationFails() {
        val (activity, fragment) = panel()
        choose(activity, R.id.end, "trebe")
        val result = fragment.directions().test()
        idle()
        // The SecurityException from the last-location lookup ends the chain before any request is
        // made.
        result.assertError(SecurityException::class.java)
        assertTrue(routes.asked.isEmpty())
    }

    /**
     * Passes when idle() delivers the late answer without an exception; there is no assertion.
     */
    @Test
    fun aLastLocationThatArrivesAfterThePanelIsGoneIsDropped() {
        locatedAt(43.85, 18.4)
        val controller = start()
        val panels = mapFragment(controller.get()).childFragmentManager
        // the resume asks for the last location; its answer is delivered on the next idle
        controller.pause().resume()
        // commitNow removes the panel at once, before the pending answer is delivered.
        panels.beginTransaction().remove(panels.findFragmentById(R.id.directions_fragment)!!).commitNow()
        idle()
    }
}

@RunWith(RobolectricTestRunner::class)
class GoogleRoutesServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withoutAnApiKeyDirectionsAreEmpty() {
        // Removing the key from Robolectric's package info means the manifest meta-data lacks it
        // when the service reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .remove("com.google.android.geo.API_KEY")
        val place = object : RoutesService.DirectionRequestConvertible {
            override fun asString() = "place_id:ChIJ_vijecnica"
        }
        // No key gives a result with null routes rather than an error.
        assertNull(GoogleRoutesService(app, DirectionsModule().provideExposureApi()).directions(place, place, false).blockingGet().routes)
    }

    @Test
    fun anErrorResponseFailsTheExposure() {
        // the Directions stand-in serves no /polylines: 404
        DirectionsServer().use { server ->
            System.setProperty("exposure.url", server.url)
            // Any overview polyline will do; the call fails on the server's 404 reply.
            val route = DirectionsRoute().apply { overviewPolyline = com.google.maps.model.EncodedPolyline("_p~iF~ps|U") }
            // await() blocks until the Single ends, and any Throwable passes the check.
            GoogleRoutesService(app, DirectionsModule().provideExposureApi()).exposure(listOf(route)).test().await().assertError(Throwable::class.java)
        }
        // Cleared so that later tests in the same JVM do not read this server's URL.
        System.clearProperty("exposure.url")
    }
}
