/*
 * Produces a RoutesService on each get(). It resolves a Context and an ExposureApi from their
 * providers and passes both to DirectionsModule.provideRoutesService. Because nothing is cached,
 * every get() repeats both lookups and the module call. The constructor and create only store the
 * module and the two providers.
 */
package com.zalrevan.sarajevo.map.directions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DirectionsModule_ProvideRoutesServiceFactory implements Factory<RoutesService> {
  private final DirectionsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ExposureApi> exposureApiProvider;

  public DirectionsModule_ProvideRoutesServiceFactory(DirectionsModule module,
      Provider<Context> contextProvider, Provider<ExposureApi> exposureApiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.exposureApiProvider = exposureApiProvider;
  }

  @Override
  public RoutesService get() {
    // The Context is fetched before the ExposureApi, so if the context provider throws, the
    // ExposureApi provider is never called.
    return provideRoutesService(module, contextProvider.get(), exposureApiProvider.get());
  }

  public static DirectionsModule_ProvideRoutesServiceFactory create(DirectionsModule module,
      Provider<Context> contextProvider, Provider<ExposureApi> exposureApiProvider) {
    return new DirectionsModule_ProvideRoutesServiceFactory(module, contextProvider, exposureApiProvider);
  }

  public static RoutesService provideRoutesService(DirectionsModule instance, Context context,
      ExposureApi exposureService) {
    // Rejects a null RoutesService from the module with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.provideRoutesService(context, exposureService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
