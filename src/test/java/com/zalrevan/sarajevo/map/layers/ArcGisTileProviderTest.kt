/*
 * A plain JVM test of the export URL that ArcGisTileProvider builds for one tile.
 */
package com.zalrevan.sarajevo.map.layers

import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.URL
import java.util.Locale

class ArcGisTileProviderTest {
    @Test
    fun tileUrlKeepsTheBasePathAndBoundsTheTile() {
        val provider = ArcGisTileProvider(URL("https://gis.example/arcgis/rest/services/Air/MapServer"), 2, 256, 256)
        val url = "https://gis.example/arcgis/rest/services/Air/MapServer/export?bbox=0.00000000,0.00000000,180.00000000,-85.05112878" +
            "&bboxSR=4326&size=256,256&imageSR=102113&format=png&layers=show:2&transparent=true&f=image"
        // Tile x 1, y 1 at zoom 1 covers longitudes 0 to 180. The URL has eight decimals, keeps
        // the base path with /export added, and takes the layer number from the constructor.
        assertEquals(url, provider.getTileUrl(1, 1, 1).toString())
        // the same in a locale with digits of its own
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar"))
        try {
            assertEquals(url, provider.getTileUrl(1, 1, 1).toString())
        } finally {
            // Restored in finally so that a failure leaves no foreign default locale for later
            // tests.
            Locale.setDefault(locale)
        }
    }
}
