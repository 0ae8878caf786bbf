/*
 * Registers MainActivity with Dagger Android, giving it an activity-scoped subcomponent that also
 * installs the fragment builders.
 */
package com.zalrevan.sarajevo.di

import com.zalrevan.sarajevo.MainActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuildersModule {

    @ActivityScope
    @ContributesAndroidInjector(modules = [FragmentBuildersModule::class])
    abstract fun contributeMainActivity(): MainActivity

}
