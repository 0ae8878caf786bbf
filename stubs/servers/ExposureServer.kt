// Stand-in for the app's exposure API (https://exposure.example), which can't be had here. Answers
// POST /polylines with the exposure along each polyline over the pollution squares of
// stubs/pollution.csv (0.01 degree squares, values now and annual in µg/m³). A polyline that
// crosses no square of the grid has no exposure and is left out of the answer.
package stubs.servers

import com.google.maps.internal.PolylineEncoding
import com.google.maps.model.LatLng
import com.sun.net.httpserver.HttpExchange
import kotlin.math.floor

class ExposureServer : StandInServer("/polylines") {

    private val pollutants = listOf("NO2", "O3", "PM10", "PM25")

    /** Upper bounds of the good, fair, moderate and poor bands of each pollutant (now values). */
    private val bands = listOf(listOf(40, 90, 120, 230), listOf(50, 100, 130, 240), listOf(20, 40, 50, 100), listOf(10, 20, 25, 50))

    /** Per square: NO2, O3, PM10, PM2.5 now, then the same annual. */
    private val grid: Map<Pair<Int, Int>, List<Double>> =
        javaClass.getResourceAsStream("/pollution.csv")!!.bufferedReader().readLines().drop(1).filter { it.isNotBlank() }
            .associate { line ->
                val values = line.split(';').map { it.toDouble() }
                square(LatLng(values[0] + size / 2, values[1] + size / 2)) to values.drop(2)
            }

    private fun square(point: LatLng) = floor(point.lat / size).toInt() to floor(point.lng / size).toInt()

    @Suppress("UNCHECKED_CAST")
    override fun answer(exchange: HttpExchange): Pair<Int, Any> {
        if (exchange.requestMethod != "POST") return 405 to mapOf("error" to "POST only")
        val request = json.fromJson(exchange.requestBody.bufferedReader().readText()) as Map<String, Any>
        val routes = request["routes"] as List<Map<String, Any>>
        return 200 to routes.mapNotNull { exposure((it["id"] as Double).toInt(), PolylineEncoding.decode(it["polyline"] as String)) }
    }

    private fun exposure(id: Int, path: List<LatLng>): Map<String, Any>? {
        val crossed = path.zipWithNext { from, to -> densify(from, to, 20.0) }.flatten().plus(path.last()).map { square(it) }.distinct()
        val known = crossed.mapNotNull { grid[it] }
        if (known.isEmpty()) return null
        val index = known.map { values -> pollutants.indices.maxOf { p -> bands[p].count { values[p] > it } + 1 } }
        val result = mutableMapOf<String, Any>(
            "id" to id,
            "distance" to path.zipWithNext { from, to -> metres(from, to) }.sum(),
            "totalSquares" to crossed.size,
            "missingSquares" to crossed.size - known.size,
            "avgIndex" to index.average(),
            "pcModeratePlus" to 100.0 * index.count { it >= 3 } / index.size
        )
        pollutants.forEachIndexed { p, name ->
            for ((suffix, column) in listOf("" to p, "annual" to p + 4)) {
                result["avg$name$suffix"] = known.map { it[column] }.average()
                result["max$name$suffix"] = known.maxOf { it[column] }
            }
        }
        return result
    }

    private companion object {
        const val size = 0.01
    }
}
