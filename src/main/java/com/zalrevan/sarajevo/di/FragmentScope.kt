/*
 * Dagger scope: bindings marked with it live once per fragment subcomponent.
 */
package com.zalrevan.sarajevo.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FragmentScope
