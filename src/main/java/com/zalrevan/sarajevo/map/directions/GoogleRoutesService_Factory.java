/*
 * Builds a GoogleRoutesService by calling its constructor with a Context and an ExposureApi, each
 * read from its provider on every get(). Each get() therefore returns a new instance. newInstance
 * lets callers that already hold both values build one without going through the providers.
 */
package com.zalrevan.sarajevo.map.directions;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleRoutesService_Factory implements Factory<GoogleRoutesService> {
  private final Provider<Context> contextProvider;

  private final Provider<ExposureApi> exposureServiceProvider;

  public GoogleRoutesService_Factory(Provider<Context> contextProvider,
      Provider<ExposureApi> exposureServiceProvider) {
    this.contextProvider = contextProvider;
    this.exposureServiceProvider = exposureServiceProvider;
  }

  @Override
  public GoogleRoutesService get() {
    // The arguments are resolved in constructor order, Context first, so a failure in the context
    // provider stops the call before the ExposureApi provider runs.
    return newInstance(contextProvider.get(), exposureServiceProvider.get());
  }

  public static GoogleRoutesService_Factory create(Provider<Context> contextProvider,
      Provider<ExposureApi> exposureServiceProvider) {
    return new GoogleRoutesService_Factory(contextProvider, exposureServiceProvider);
  }

  public static GoogleRoutesService newInstance(Context context, ExposureApi exposureService) {
    return new GoogleRoutesService(context, exposureService);
  }
}
