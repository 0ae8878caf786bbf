/*
 * Root singleton component: the builder takes the Application, build creates the graph, and inject
 * fills SarajevoApplication; every app-wide module arrives through SarajevoModule.
 */
package com.zalrevan.sarajevo.di

import android.app.Application

import com.zalrevan.sarajevo.SarajevoApplication

import dagger.BindsInstance
import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(
        modules = [SarajevoModule::class]
)
interface SarajevoComponent {

    fun inject(app: SarajevoApplication)

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): SarajevoComponent
    }

}
