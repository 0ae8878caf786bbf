/*
 * Supplies the graph's Context by calling SarajevoModule.context with the Application fetched from
 * applicationProvider on each get. This factory does no caching itself; the root component wraps
 * it in DoubleCheck to keep one result.
 */
package com.zalrevan.sarajevo.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SarajevoModule_ContextFactory implements Factory<Context> {
  private final SarajevoModule module;

  private final Provider<Application> applicationProvider;

  public SarajevoModule_ContextFactory(
      SarajevoModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return context(module, applicationProvider.get());
  }

  public static SarajevoModule_ContextFactory create(
      SarajevoModule module, Provider<Application> applicationProvider) {
    return new SarajevoModule_ContextFactory(module, applicationProvider);
  }

  public static Context context(SarajevoModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.context(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
