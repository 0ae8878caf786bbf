/*
 * Declares the routing contract and the two ways an origin or destination becomes a Directions API
 * location string: a place ID or raw coordinates.
 */
package com.zalrevan.sarajevo.map.directions

import android.content.pm.PackageManager
import android.location.Location
import com.google.android.libraries.places.api.model.Place
import com.google.maps.model.DirectionsResult
import com.google.maps.model.DirectionsRoute
import io.reactivex.Single
import java.util.Locale

interface RoutesService {
    @Throws(PackageManager.NameNotFoundException::class)
    fun directions(
        origin: DirectionRequestConvertible,
        destination: DirectionRequestConvertible,
        cycling: Boolean
    ): Single<DirectionsResult>

    fun exposure(routes: List<DirectionsRoute>): Single<List<Exposure>>

    interface DirectionRequestConvertible {
        fun asString(): String
    }

    class RouteServicePlace(val base: Place) : DirectionRequestConvertible {
        override fun asString(): String {
            // The place_id: prefix tells the Directions API to read the value as a place ID rather
            // than an address.
            return String.format("place_id:%s", base.id)
        }
    }

    class RouteServiceLocation(val base: Location) : DirectionRequestConvertible {
        override fun asString(): String {
            // Locale.ENGLISH keeps a dot as decimal separator; latitude 43.8563 and longitude
            // 18.4131 become "43.856300,18.413100".
            return String.format(Locale.ENGLISH, "%.6f,%.6f", base.latitude, base.longitude)
        }
    }
}
