package com.zalrevan.sarajevo

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zalrevan.sarajevo.di.DaggerSarajevoComponent
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * Builds the app component with itself, so activities reach their injectors through it, and sets
 * the remote config defaults the map reads.
 */
class SarajevoApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        DaggerSarajevoComponent.builder().application(this).build().inject(this)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
    }

    override fun androidInjector(): AndroidInjector<Any> = dispatchingAndroidInjector
}
