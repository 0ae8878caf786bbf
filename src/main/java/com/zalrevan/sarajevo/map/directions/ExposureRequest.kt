/*
 * Pairs a city name with route polylines, with data-class value equality.
 */
package com.zalrevan.sarajevo.map.directions

data class ExposureRequest(
    val city: String,
    val routes: List<Polyline>
)
