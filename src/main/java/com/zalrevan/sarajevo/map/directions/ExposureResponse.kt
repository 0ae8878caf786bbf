/*
 * Holds one exposure result, keyed by id, that Moshi builds from JSON; the @Json annotations map
 * the JSON's short keys, such as avgNO2, onto longer Kotlin property names.
 */
package com.zalrevan.sarajevo.map.directions

import com.squareup.moshi.Json

/**
 * All properties are non-nullable with no defaults. Besides distance, averageIndex and the square
 * counts, each pollutant (NO2, O3, PM10, PM25) has an average and a maximum, both in plain form
 * and in an annual form.
 */
data class ExposureResponse(
        val id: Int,
        val distance: Double,
        @Json(name="avgIndex") val averageIndex: Double,
        @Json(name="pcModeratePlus") val percentModerateOrAbove: Double,
        val totalSquares: Int,
        val missingSquares: Int,
        @Json(name="avgNO2") val no2average: Double,
        @Json(name="avgO3") val o3average: Double,
        @Json(name="avgPM10") val pm10average: Double,
        @Json(name="avgPM25") val pm25average: Double,
        @Json(name="maxNO2") val no2maximum: Double,
        @Json(name="maxO3") val o3maximum: Double,
        @Json(name="maxPM10") val pm10maximum: Double,
        @Json(name="maxPM25") val pm25maximum: Double,
        @Json(name="avgNO2annual") val no2annualAverage: Double,
        @Json(name="avgO3annual") val o3annualAverage: Double,
        @Json(name="avgPM10annual") val pm10annualAverage: Double,
        @Json(name="avgPM25annual") val pm25annualAverage: Double,
        @Json(name="maxNO2annual") val no2annualMaximum: Double,
        @Json(name="maxO3annual") val o3annualMaximum: Double,
        @Json(name="maxPM10annual") val pm10annualMaximum: Double,
        @Json(name="maxPM25annual") val pm25annualMaximum: Double
)
