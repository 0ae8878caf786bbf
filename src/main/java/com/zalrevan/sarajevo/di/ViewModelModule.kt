/*
 * Binds ViewModelFactory as the ViewModelProvider.Factory and adds MapViewModel to the Dagger
 * ViewModel map.
 */
package com.zalrevan.sarajevo.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zalrevan.sarajevo.base.ViewModelFactory
import com.zalrevan.sarajevo.map.MapViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    @Binds
    @IntoMap
    @ViewModelKey(MapViewModel::class)
    abstract fun bindMapViewModel(mapViewModel: MapViewModel): ViewModel

}
