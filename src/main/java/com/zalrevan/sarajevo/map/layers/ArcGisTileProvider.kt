/*
 * Builds image request URLs for map tiles from an ArcGIS export endpoint. For each tile index and
 * zoom, getTileUrl turns the tile's corners into latitude and longitude through Coordinate. It
 * formats them as a bounding box and appends an export query for one layer, at the provider's
 * pixel size, to the base URL's path.
 */
package com.zalrevan.sarajevo.map.layers

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.URL
import java.util.Locale
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.pow

class ArcGisTileProvider(
    private val baseURL: URL,
    private val layerId: Int,
    val width: Int,
    val height: Int
) : UrlTileProvider(width, height) {

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL {
        // bounding box from the tile's top-left corner to the next tile's top-left corner
        val coordinate1 = Coordinate(x, y, zoom)
        val coordinate2 = Coordinate(x + 1, y + 1, zoom)

        // Locale.ENGLISH keeps a dot as the decimal separator; the order is west, north, east,
        // south because tile y grows southward.
        val bbox = String.format(
            Locale.ENGLISH,
            "%.8f,%.8f,%.8f,%.8f",
            coordinate1.lng,
            coordinate1.lat,
            coordinate2.lng,
            coordinate2.lat
        )
        val size = String.format(Locale.ENGLISH, "%d,%d", width, height)

        val query =
            "/export?bbox=$bbox&bboxSR=4326&size=$size&imageSR=102113&format=png&layers=show:$layerId&transparent=true&f=image"

        val base = baseURL.toURI()
        // Prefixing the base path keeps it and adds the export segment after it, instead of
        // replacing the base's last segment.
        val resolve = base.resolve("${base.path}$query")

        return resolve.normalize().toURL()
    }

    data class Coordinate(val lat: Double, val lng: Double) {

        /**
         * For zoom 0, tile (0,0) gives about 85.05 north and 180 west, and (1,1) gives about 85.05
         * south and 180 east.
         */
        constructor(x: Int, y: Int, zoom: Int) : this(latitude(y, zoom), longitude(x, zoom))

        companion object {

            private fun latitude(y: Int, zoom: Int): Double {
                val k = PI - 2 * PI * y / (2.0.pow(zoom))
                return 180 / PI * atan(0.5 * (exp(k) - exp(-k)))
            }

            private fun longitude(x: Int, zoom: Int): Double {
                return x / (2.0.pow(zoom)) * 360.0 - 180.0
            }
        }
    }
}
