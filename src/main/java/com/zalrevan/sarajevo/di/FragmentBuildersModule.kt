/*
 * Gives each of the three fragments its own fragment-scoped Dagger Android subcomponent, created
 * under the activity subcomponent that installs this module.
 */
package com.zalrevan.sarajevo.di

import com.zalrevan.sarajevo.map.MapFragment
import com.zalrevan.sarajevo.map.directions.DirectionsFragment
import com.zalrevan.sarajevo.map.directions.DirectionsModule
import com.zalrevan.sarajevo.map.directions.StepsFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class FragmentBuildersModule {

    @FragmentScope
    @ContributesAndroidInjector
    abstract fun contributeMapFragment(): MapFragment

    /**
     * Only this fragment's subcomponent installs DirectionsModule, so its bindings are not visible
     * to MapFragment or StepsFragment.
     */
    @FragmentScope
    @ContributesAndroidInjector(modules = [DirectionsModule::class])
    abstract fun contributeDirectionsFragment(): DirectionsFragment

    @FragmentScope
    @ContributesAndroidInjector
    abstract fun contributeStepsFragment(): StepsFragment

}
