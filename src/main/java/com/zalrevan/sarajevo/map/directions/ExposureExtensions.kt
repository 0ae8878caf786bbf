/*
 * Maps layer ids "1" to "4" onto the NO2, O3, PM10 and PM2.5 figures of an Exposure, either the
 * route average or the annual average; any other id gives 0.0.
 */
package com.zalrevan.sarajevo.map.directions

fun Exposure.get(layerId: String): Double {
    return when (layerId) {
        "1" -> no2average
        "2" -> o3average
        "3" -> pm10average
        "4" -> pm25average
        else -> 0.0
    }
}

fun Exposure.getAnnual(layerId: String): Double {
    return when (layerId) {
        "1" -> no2annualAverage
        "2" -> o3annualAverage
        "3" -> pm10annualAverage
        "4" -> pm25annualAverage
        else -> 0.0
    }
}
