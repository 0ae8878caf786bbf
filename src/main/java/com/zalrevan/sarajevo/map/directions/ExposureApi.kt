/*
 * Retrofit interface that posts an ExposureRequest and returns a list of ExposureResponse.
 */
package com.zalrevan.sarajevo.map.directions

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ExposureApi {

    @POST("/polylines")
    fun fetch(@Body request: ExposureRequest): Call<List<ExposureResponse>>

}
