/*
 * Pairs a route index with its encoded path for exposure requests.
 */
package com.zalrevan.sarajevo.map.directions

data class Polyline(
    val id: Int,
    val polyline: String
)
