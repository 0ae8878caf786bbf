/*
 * Gives GoogleRoutesService an unscoped Dagger Android subcomponent so the service can be
 * field-injected.
 */
package com.zalrevan.sarajevo.di

import com.zalrevan.sarajevo.map.directions.GoogleRoutesService

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ServiceBuilderModule {
    @ContributesAndroidInjector
    internal abstract fun contributeGoogleRoutesService(): GoogleRoutesService
}
