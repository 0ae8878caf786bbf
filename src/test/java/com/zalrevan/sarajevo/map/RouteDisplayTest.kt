/*
 * Robolectric tests for what the map draws for routes and layers: the route line colour, the
 * marker callout built by MarkerOptions.callout, the exposure values per layer id and the
 * localised layer titles. exposure() builds an Exposure around a one-leg route, with fixed values
 * in the positions that get and getAnnual read. callout() runs the real callout code with the
 * Recording context, so the texts it inflates can be read back by id instead of from the drawn
 * icon.
 */
package com.zalrevan.sarajevo.map

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.model.DirectionsLeg
import com.google.maps.model.DirectionsRoute
import com.google.maps.model.Distance
import com.google.maps.model.Duration
import com.google.maps.model.EncodedPolyline
import com.google.maps.model.LatLng
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.map.directions.Exposure
import com.zalrevan.sarajevo.map.directions.get
import com.zalrevan.sarajevo.map.directions.getAnnual
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.net.URL

/** The rules behind what the map shows of routes and layers. */
@RunWith(RobolectricTestRunner::class)
class RouteDisplayTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A context whose inflater keeps the text views that the callout inflates, by id. */
    private class Recording(base: Context) : ContextWrapper(base) {
        val texts = mutableMapOf<Int, TextView>()
        // Cloned into this context so that views are inflated with this wrapper and pass through
        // the factory below.
        private val inflater = LayoutInflater.from(base).cloneInContext(this).also {
            it.factory2 = object : LayoutInflater.Factory2 {
                // Only views written as a plain TextView are created here and recorded under their
                // id, a later one replacing an earlier one with the same id; returning null lets
                // the inflater create every other view itself.
                override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) =
                    if (name == "TextView") TextView(context, attrs).also { view -> texts[view.id] = view } else null

                override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = null
            }
        }

        // LayoutInflater.from asks the context for this service, so callout code inflating through
        // this context gets the recording inflater.
        override fun getSystemService(name: String): Any? =
            if (name == Context.LAYOUT_INFLATER_SERVICE) inflater else super.getSystemService(name)
    }

    /**
     * The defaults give 1500 m and 3725 s, which the callout shows as "1.5 km, 1 h 2 min": 62 min
     * 5 s, with the seconds dropped.
     */
    private fun exposure(no2: Double, no2Annual: Double, metres: Long = 1500, seconds: Long = 3725) = Exposure(
        0, DirectionsRoute().apply {
            overviewPolyline = EncodedPolyline((0..9).map { LatLng(43.85 + it / 1000.0, 18.4) })
            legs = arrayOf(DirectionsLeg().apply {
                distance = Distance().apply { inMeters = metres }
                duration = Duration().apply { inSeconds = seconds }
            })
        },
        0.0, 0.0, 0.0, 0, 0, no2, 2.0, 3.0, 4.0, 0.0, 0.0, 0.0, 0.0, no2Annual, 12.0, 13.0, 14.0, 0.0, 0.0, 0.0, 0.0
    )

    private fun callout(exposures: List<Exposure>, index: Int, annual: Boolean): List<String> {
        val context = Recording(app)
        MarkerOptions().callout(context, exposures, index, annual, "1")
        // A view set to GONE reads as "-", so a hidden title or share can be told apart from empty
        // text.
        return listOf(R.id.title, R.id.time_distance, R.id.exposure).map { id ->
            context.texts.getValue(id).let { if (it.visibility == View.GONE) "-" else it.text.toString() }
        }
    }

    @Test
    fun aLoneRouteIsWhite() {
        assertEquals(0xB2FFFFFF.toInt(), lineColor(0, 1))
    }

    @Test
    fun calloutsNameTheLowestAndHighestWithTimeDistanceAndShare() {
        val routes = listOf(exposure(40.0, 30.0), exposure(10.0, 35.0), exposure(20.0, 40.0, metres = 400, seconds = 300))
        // Shares are measured against the highest value of the chosen series: annual 30 against 40
        // is 25% less, and daily 10 against 40 is 75% less. The highest route shows no share, and
        // a lone route is titled Pollution with no share.
        assertEquals(listOf("Lowest", "1.5 km, 1 h 2 min", "25% less than the highest"), callout(routes, 0, true))
        assertEquals(listOf("-", "1.5 km, 1 h 2 min", "75% less than the highest"), callout(routes, 1, false))
        assertEquals(listOf("Highest", "400 m, 0 h 5 min", "-"), callout(routes, 2, true))
        assertEquals(listOf("Pollution", "1.5 km, 1 h 2 min", "-"), callout(routes.take(1), 0, true))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCalloutIsOutlinedAlongTheEdgeOfItsFill() {
        val icon = MarkerOptions().callout(app, listOf(exposure(1.0, 1.0)), 0, true, "1").icon!!.bitmap!!
        // the fill starts 2 px in, and the 2 px outline is centred on its edge
        assertEquals(Color.BLACK, icon.getPixel(icon.width / 2, 1))
    }

    @Test
    fun exposureValuesFollowTheLayerId() {
        val exposure = exposure(1.0, 11.0)
        // Ids "1" to "4" return the four values at those positions, and the unknown id "5" gives
        // 0.0 instead of failing.
        assertEquals(listOf(1.0, 2.0, 3.0, 4.0, 0.0), listOf("1", "2", "3", "4", "5").map { exposure.get(it) })
        assertEquals(listOf(11.0, 12.0, 13.0, 14.0, 0.0), listOf("1", "2", "3", "4", "5").map { exposure.getAnnual(it) })
    }

    @Test
    fun layerTitlesAreLocalisedForKnownPollutants() {
        val url = URL("https://gis.example/MapServer")
        // A known pollutant id takes its title from resources and ignores the given name; an
        // unknown id falls back to the given name.
        assertEquals("PM10", MapFragment.Layer("3", "sarajevo", "given", url, 2).getTitle(app))
        assertEquals("given", MapFragment.Layer("9", "sarajevo", "given", url, 7).getTitle(app))
    }
}
