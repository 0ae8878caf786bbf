// Stand-in for the Places SDK's Place (not served by the registries here). The places come from
// the small list in stubs/places.csv, which the Directions stand-in also reads.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val id: String, val name: String, val address: String, val countryCode: String, val latLng: LatLng) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }

    companion object {
        /** The place list: id, name, address, country code, latitude, longitude per line. */
        val all: List<Place> by lazy {
            Place::class.java.getResourceAsStream("/places.csv")!!.bufferedReader().readLines().drop(1)
                .filter { it.isNotBlank() }
                .map { line ->
                    val f = line.split(';')
                    Place(f[0], f[1], f[2], f[3], LatLng(f[4].toDouble(), f[5].toDouble()))
                }
        }

        fun find(id: String?): Place? = all.firstOrNull { it.id == id }
    }
}
