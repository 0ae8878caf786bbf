/*
 * Fetches walking or cycling directions from the Google Directions API, then scores the routes
 * through an exposure endpoint. Both methods wrap a blocking call in Single.create, so the work
 * runs on whatever scheduler subscribes. exposure tags each route's overview polyline with its
 * list index and uses that index to pair response entries back with routes.
 */
package com.zalrevan.sarajevo.map.directions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.model.DirectionsResult
import com.google.maps.model.DirectionsRoute
import com.google.maps.model.TravelMode
import io.reactivex.Single
import retrofit2.Response
import javax.inject.Inject

class GoogleRoutesService @Inject constructor(
    val context: Context,
    private val exposureService: ExposureApi
) : RoutesService {

    @Throws(PackageManager.NameNotFoundException::class)
    override fun directions(
        origin: RoutesService.DirectionRequestConvertible,
        destination: RoutesService.DirectionRequestConvertible,
        cycling: Boolean
    ): Single<DirectionsResult> {
        val info =
            context.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)

        // Without this manifest entry no request is made: the Single emits an empty
        // DirectionsResult instead of an error.
        val key = info?.metaData?.getString("com.google.android.geo.API_KEY")

        if (key == null) {
            return Single.just(DirectionsResult())
        }

        return Single.create { sub ->
            val geoApiContext = GeoApiContext.Builder().apiKey(key)
                .apply { System.getProperty("directions.url")?.let { baseUrlOverride(it) } }.build()
            val req = with(DirectionsApi.newRequest(geoApiContext)) {
                alternatives(true)
                mode(if (cycling) TravelMode.BICYCLING else TravelMode.WALKING)
                origin(origin.asString())
                destination(destination.asString())
                // API 24 and up expose a locale list, so its first entry is used; older versions
                // only have the single locale field.
                language(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        context.resources.configuration.locales[0].language
                    else
                        context.resources.configuration.locale.language
                )
            }

            try {
                val res: DirectionsResult = req.await()
                sub.onSuccess(res)
            } catch (ex: Exception) {
                sub.onError(ex)
            }
        }

    }

    override fun exposure(routes: List<DirectionsRoute>): Single<List<Exposure>> {
        data class Indexed(val index: Int, val route: DirectionsRoute)

        // Maps each list index to its route so response entries can be matched by id; e.g. with
        // three routes, an entry with id 1 pairs with the second route.
        val indexedRoutes = routes.mapIndexed { index, route -> Indexed(index, route) }
            .associate { it.index to it.route }

        val req =
            ExposureRequest(city = "sarajevo", routes = routes.mapIndexed { index, route ->
                Polyline(
                    id = index,
                    polyline = route.overviewPolyline.encodedPath
                )
            })

        return Single.create { sub ->
            val response: Response<List<ExposureResponse>> = exposureService.fetch(req).execute()
            if (response.isSuccessful) {
                response.body()?.let { body ->
                    sub.onSuccess(body.map { Exposure(it, indexedRoutes.getValue(it.id)) })
                } ?: sub.onError(Throwable(response.message()))
            } else {
                sub.onError(Throwable(response.message()))
            }
        }
    }


}
