// Stand-in for the Google Directions web service (https://maps.googleapis.com), which can't be had
// here; a router would outgrow its caller. Answers /maps/api/directions/json in that service's JSON
// from "place_id:" (stubs/places.csv) or "lat,lng": a direct route and, with alternatives, detours
// to either side, each of two steps with instructions from their bearing.
package stubs.servers

import com.google.android.libraries.places.api.model.Place
import com.google.maps.internal.PolylineEncoding
import com.google.maps.model.LatLng
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.Locale
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToLong

class DirectionsServer : StandInServer("/maps/api/directions/json") {

    private class End(val location: LatLng, val address: String)

    override fun answer(exchange: HttpExchange): Pair<Int, Any> {
        /**
         * No API key is checked here, while the real service answers REQUEST_DENIED without a
         * valid key.
         */
        val query = exchange.requestURI.rawQuery.split('&').associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val origin = end(query["origin"])
        val destination = end(query["destination"])
        /**
         * A missing origin or destination also gives NOT_FOUND here, where the real service
         * answers INVALID_REQUEST.
         */
        if (origin == null || destination == null) return 200 to mapOf("status" to "NOT_FOUND", "routes" to emptyList<Any>())
        // no walking or cycling route between cities
        if (metres(origin.location, destination.location) > 100_000) return 200 to mapOf("status" to "ZERO_RESULTS", "routes" to emptyList<Any>())

        /**
         * Any other mode, or no mode at all, gets a walking route, while the real service defaults
         * to driving.
         */
        val cycling = query["mode"] == "bicycling"
        val a = origin.location
        val b = destination.location
        val middle = LatLng((a.lat + b.lat) / 2, (a.lng + b.lng) / 2)
        // a quarter of the way's length to the side, square to it
        val metresPerLng = 111320 * cos(Math.toRadians(middle.lat))
        val east = (b.lng - a.lng) * metresPerLng / 4
        val north = (b.lat - a.lat) * 110540 / 4
        val vias = mutableListOf("Direct" to middle)
        if (query["alternatives"] == "true") {
            vias += "Left" to LatLng(middle.lat + east / 110540, middle.lng - north / metresPerLng)
            vias += "Right" to LatLng(middle.lat - east / 110540, middle.lng + north / metresPerLng)
        }
        val routes = vias.map { (name, via) -> route(name, listOf(a, via, b), origin, destination, cycling) }
        /**
         * geocoded_waypoints stays empty, where the real service lists one entry for the origin
         * and one for the destination.
         */
        return 200 to mapOf("status" to "OK", "geocoded_waypoints" to emptyList<Any>(), "routes" to routes)
    }

    private fun end(value: String?): End? {
        if (value == null) return null
        if (value.startsWith("place_id:")) {
            val place = Place.find(value.removePrefix("place_id:")) ?: return null
            return End(LatLng(place.latLng.latitude, place.latLng.longitude), place.address)
        }
        val parts = value.split(',').mapNotNull { it.trim().toDoubleOrNull() }
        return if (parts.size == 2) End(LatLng(parts[0], parts[1]), value) else null
    }

    private fun route(name: String, corners: List<LatLng>, origin: End, destination: End, cycling: Boolean): Map<String, Any> {
        val speed = if (cycling) 4.2 else 1.4
        var previousBearing: Double? = null
        val steps = corners.zipWithNext { from, to ->
            val bearing = bearing(from, to)
            val metres = metres(from, to)
            val instruction = when {
                previousBearing == null -> "Head <b>${compass(bearing)}</b>"
                abs(turn(previousBearing!!, bearing)) < 20 -> "Continue <b>${compass(bearing)}</b>"
                turn(previousBearing!!, bearing) > 0 -> "Turn <b>right</b> to head <b>${compass(bearing)}</b>"
                else -> "Turn <b>left</b> to head <b>${compass(bearing)}</b>"
            }
            previousBearing = bearing
            mapOf(
                "html_instructions" to instruction,
                "distance" to distance(metres),
                "duration" to duration(metres / speed),
                "start_location" to latLng(from),
                "end_location" to latLng(to),
                "polyline" to mapOf("points" to PolylineEncoding.encode(densify(from, to, 50.0) + to)),
                "travel_mode" to if (cycling) "BICYCLING" else "WALKING"
            )
        }
        val points = corners.zipWithNext { from, to -> densify(from, to, 50.0) }.flatten() + corners.last()
        val metres = corners.zipWithNext { from, to -> metres(from, to) }.sum()
        val leg = mapOf(
            "steps" to steps,
            "distance" to distance(metres),
            "duration" to duration(metres / speed),
            "start_address" to origin.address,
            "end_address" to destination.address,
            "start_location" to latLng(corners.first()),
            "end_location" to latLng(corners.last())
        )
        return mapOf(
            "summary" to name,
            "bounds" to mapOf(
                "northeast" to latLng(LatLng(points.maxOf { it.lat }, points.maxOf { it.lng })),
                "southwest" to latLng(LatLng(points.minOf { it.lat }, points.minOf { it.lng }))
            ),
            "legs" to listOf(leg),
            "overview_polyline" to mapOf("points" to PolylineEncoding.encode(points)),
            "warnings" to emptyList<Any>(),
            "waypoint_order" to emptyList<Any>(),
            "copyrights" to "Stand-in directions"
        )
    }

    private fun latLng(point: LatLng) = mapOf("lat" to point.lat, "lng" to point.lng)

    private fun distance(metres: Double) =
        mapOf("value" to metres.roundToLong(), "text" to if (metres < 1000) "${metres.roundToLong()} m" else String.format(Locale.ENGLISH, "%.1f km", metres / 1000))

    /**
     * The text is always whole minutes: 5400 s gives "90 mins" and 20 s gives "0 mins". The real
     * service would write "1 hour 30 mins" and "1 min".
     */
    private fun duration(seconds: Double) = mapOf("value" to seconds.roundToLong(), "text" to "${Math.round(seconds / 60)} mins")

    /** Degrees clockwise from north, 0 to 360. */
    private fun bearing(from: LatLng, to: LatLng): Double {
        val east = (to.lng - from.lng) * cos(Math.toRadians(from.lat))
        return (Math.toDegrees(atan2(east, to.lat - from.lat)) + 360) % 360
    }

    /** The turn from one bearing to the next, -180 to 180, right positive. */
    private fun turn(from: Double, to: Double) = ((to - from + 540) % 360) - 180

    private fun compass(bearing: Double) =
        listOf("north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest")[((bearing + 22.5) / 45).toInt() % 8]
}
