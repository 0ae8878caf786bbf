package com.zalrevan.sarajevo.map;

import dagger.internal.Factory;

/**
 * MapViewModel has no dependencies, so one factory instance serves every request.
 */
public final class MapViewModel_Factory implements Factory<MapViewModel> {
  private static final MapViewModel_Factory INSTANCE = new MapViewModel_Factory();

  @Override
  public MapViewModel get() {
    return newInstance();
  }

  public static MapViewModel_Factory create() {
    return INSTANCE;
  }

  public static MapViewModel newInstance() {
    return new MapViewModel();
  }
}
