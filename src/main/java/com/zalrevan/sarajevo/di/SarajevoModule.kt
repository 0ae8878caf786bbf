/*
 * Supplies app-wide singletons from the Application bound in the component: its Context, a
 * settings Store backed by private SharedPreferences, and the fused location client. It also pulls
 * in the injector, activity, service and view-model modules.
 */
package com.zalrevan.sarajevo.di

import android.app.Application
import android.content.Context

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.zalrevan.sarajevo.R
import com.zalrevan.sarajevo.store.Store
import com.zalrevan.sarajevo.store.UserSettingsStore

import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

@Module(
        includes = [
            AndroidInjectionModule::class,
            ActivityBuildersModule::class,
            ServiceBuilderModule::class,
            ViewModelModule::class
        ]
)
class SarajevoModule {

    @Singleton
    @Provides
    fun context(application: Application): Context {
        // Uses the application context, not an activity, so singletons that hold it do not keep an
        // activity alive.
        return application.applicationContext
    }

    @Singleton
    @Provides
    fun providesStore(context: Context): Store {
        // The preferences file name comes from a string resource, and MODE_PRIVATE limits the file
        // to this app.
        val sharedPrefs = context.getSharedPreferences(context.resources.getString(R.string.preferences), Context.MODE_PRIVATE)
        return UserSettingsStore(sharedPrefs)
    }

    @Provides
    @Singleton
    fun providesFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(context)
    }

}
