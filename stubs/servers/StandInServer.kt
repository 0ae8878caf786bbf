// Shared by the stand-ins for the Directions web service and the exposure API: a JDK HTTP server on
// a free loopback port, and the start of both with the settings that point the app at them.
package stubs.servers

import com.google.maps.model.LatLng
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

abstract class StandInServer(path: String) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    protected val json = Moshi.Builder().build().adapter(Any::class.java)!!

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext(path) { exchange ->
            val (status, body) = try {
                answer(exchange)
            } catch (e: Exception) {
                400 to mapOf("error" to e.toString())
            }
            val bytes = json.toJson(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** The HTTP status and the body, as maps and lists for JSON. */
    protected abstract fun answer(exchange: HttpExchange): Pair<Int, Any>

    override fun close() = server.stop(0)

    companion object {
        /** Starts both servers and points the app's settings at them, until closed. */
        fun startBoth(): AutoCloseable {
            val directions = DirectionsServer()
            val exposure = ExposureServer()
            System.setProperty("directions.url", directions.url)
            System.setProperty("exposure.url", exposure.url)
            return AutoCloseable {
                directions.close()
                exposure.close()
                System.clearProperty("directions.url")
                System.clearProperty("exposure.url")
            }
        }
    }
}

/** Great-circle distance in metres. */
fun metres(a: LatLng, b: LatLng): Double {
    val dLat = Math.toRadians(b.lat - a.lat)
    val dLng = Math.toRadians(b.lng - a.lng)
    val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2) * sin(dLng / 2)
    return 2 * 6371000.0 * asin(sqrt(h))
}

/** The points from a to b, at most maxMetres apart, a included and b not. */
fun densify(a: LatLng, b: LatLng, maxMetres: Double): List<LatLng> {
    val n = maxOf(1, Math.ceil(metres(a, b) / maxMetres).toInt())
    return (0 until n).map { LatLng(a.lat + (b.lat - a.lat) * it / n, a.lng + (b.lng - a.lng) * it / n) }
}
