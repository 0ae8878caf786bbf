/*
 * Turns on the map's my-location layer and creates a fused location client, but only once fine
 * location permission is granted.
 */
package com.zalrevan.sarajevo.map

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices

fun MapFragment.showLocateMe() {
    // Nothing happens while the fragment has no context.
    context?.let { context ->
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = true
            locationClient = LocationServices.getFusedLocationProviderClient(context)
        }
    }
}
