/*
 * Supplies an ExposureApi on each get() by calling DirectionsModule.provideExposureApi. Nothing is
 * cached here, so every get() calls the module method again.
 */
package com.zalrevan.sarajevo.map.directions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DirectionsModule_ProvideExposureApiFactory implements Factory<ExposureApi> {
  private final DirectionsModule module;

  public DirectionsModule_ProvideExposureApiFactory(DirectionsModule module) {
    this.module = module;
  }

  @Override
  public ExposureApi get() {
    return provideExposureApi(module);
  }

  public static DirectionsModule_ProvideExposureApiFactory create(DirectionsModule module) {
    return new DirectionsModule_ProvideExposureApiFactory(module);
  }

  public static ExposureApi provideExposureApi(DirectionsModule instance) {
    // A null from the module throws a NullPointerException with this message rather than reaching
    // whatever consumes the ExposureApi.
    return Preconditions.checkNotNull(instance.provideExposureApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
