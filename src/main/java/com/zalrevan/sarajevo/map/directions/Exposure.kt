/*
 * Holds one route together with its pollution-exposure statistics as a Serializable value. Moshi
 * fills it from JSON, using the @Json annotations to map short server keys onto descriptive
 * property names. The secondary constructor instead pairs an ExposureResponse's metrics with a
 * DirectionsRoute supplied separately.
 */
package com.zalrevan.sarajevo.map.directions

import com.google.maps.model.DirectionsRoute
import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Each metric has an average, a maximum and annual variants. For example, the key "avgPM25annual"
 * lands in pm25annualAverage.
 */
data class Exposure(
    val id: Int,
    val route: DirectionsRoute,
    val distance: Double,
    @Json(name = "avgIndex") val averageIndex: Double,
    @Json(name = "pcModeratePlus") val percentModerateOrAbove: Double,
    val totalSquares: Int,
    val missingSquares: Int,
    @Json(name = "avgNO2") val no2average: Double,
    @Json(name = "avgO3") val o3average: Double,
    @Json(name = "avgPM10") val pm10average: Double,
    @Json(name = "avgPM25") val pm25average: Double,
    @Json(name = "maxNO2") val no2maximum: Double,
    @Json(name = "maxO3") val o3maximum: Double,
    @Json(name = "maxPM10") val pm10maximum: Double,
    @Json(name = "maxPM25") val pm25maximum: Double,
    @Json(name = "avgNO2annual") val no2annualAverage: Double,
    @Json(name = "avgO3annual") val o3annualAverage: Double,
    @Json(name = "avgPM10annual") val pm10annualAverage: Double,
    @Json(name = "avgPM25annual") val pm25annualAverage: Double,
    @Json(name = "maxNO2annual") val no2annualMaximum: Double,
    @Json(name = "maxO3annual") val o3annualMaximum: Double,
    @Json(name = "maxPM10annual") val pm10annualMaximum: Double,
    @Json(name = "maxPM25annual") val pm25annualMaximum: Double
) : Serializable {
    /**
     * Copies every metric from the response positionally and replaces only the route, so argument
     * order must match the primary constructor exactly.
     */
    constructor(exposure: ExposureResponse, route: DirectionsRoute) : this(
        exposure.id,
        route,
        exposure.distance,
        exposure.averageIndex,
        exposure.percentModerateOrAbove,
        exposure.totalSquares,
        exposure.missingSquares,
        exposure.no2average,
        exposure.o3average,
        exposure.pm10average,
        exposure.pm25average,
        exposure.no2maximum,
        exposure.o3maximum,
        exposure.pm10maximum,
        exposure.pm25maximum,
        exposure.no2annualAverage,
        exposure.o3annualAverage,
        exposure.pm10annualAverage,
        exposure.pm25annualAverage,
        exposure.no2annualMaximum,
        exposure.o3annualMaximum,
        exposure.pm10annualMaximum,
        exposure.pm25annualMaximum
    )

    companion object {
        // Fixes the serialization version so deserialization compares against 1 rather than a
        // value computed from the class shape.
        private const val serialVersionUID = 1L
    }
}
