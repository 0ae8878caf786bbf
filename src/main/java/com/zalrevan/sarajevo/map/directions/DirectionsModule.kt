/*
 * Dagger module that builds the pollution-exposure network client and the route service for each
 * fragment scope. It configures logging, a Moshi converter and 30-second timeouts, then hands the
 * resulting ExposureApi, together with the Context, to GoogleRoutesService.
 */
package com.zalrevan.sarajevo.map.directions

import android.content.Context

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.zalrevan.sarajevo.di.FragmentScope

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

@Module
class DirectionsModule {

    @Provides
    @FragmentScope
    fun provideExposureApi(): ExposureApi {
        val logging = HttpLoggingInterceptor()
        // BASIC logs only request and response lines with status and body size, never headers or
        // bodies.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()
        // The host comes from the "exposure.url" system property and otherwise falls back to the
        // built-in default.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("exposure.url", "https://exposure.example"))
            .client(okHttpClient)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        return retrofit.create(ExposureApi::class.java)
    }

    @Provides
    @FragmentScope
    fun provideRoutesService(
        context: Context,
        exposureApi: ExposureApi
    ): RoutesService {
        // Within one fragment scope, this receives the same cached ExposureApi instance.
        return GoogleRoutesService(context, exposureApi)
    }

}
