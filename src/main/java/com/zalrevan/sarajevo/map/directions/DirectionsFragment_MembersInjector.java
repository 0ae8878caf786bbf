/*
 * Fills a DirectionsFragment's injected fields from four providers. injectMembers calls get() once
 * on each provider, in this order: the view-model factory, through BaseFragment_MembersInjector,
 * then the Store, the FusedLocationProviderClient and the RoutesService. It follows the same
 * pattern as the map fragment's injector, plus one routing dependency. The static setters let
 * other callers fill any single field alone.
 */
package com.zalrevan.sarajevo.map.directions;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.zalrevan.sarajevo.base.BaseFragment_MembersInjector;
import com.zalrevan.sarajevo.store.Store;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DirectionsFragment_MembersInjector implements MembersInjector<DirectionsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Store> storeProvider;

  private final Provider<FusedLocationProviderClient> locationClientProvider;

  /**
   * Supplies the RoutesService that injectRouteService stores in the fragment's routeService
   * field.
   */
  private final Provider<RoutesService> routeServiceProvider;

  public DirectionsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<Store> storeProvider,
      Provider<FusedLocationProviderClient> locationClientProvider,
      Provider<RoutesService> routeServiceProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.storeProvider = storeProvider;
    this.locationClientProvider = locationClientProvider;
    this.routeServiceProvider = routeServiceProvider;
  }

  public static MembersInjector<DirectionsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<Store> storeProvider,
      Provider<FusedLocationProviderClient> locationClientProvider,
      Provider<RoutesService> routeServiceProvider) {
    return new DirectionsFragment_MembersInjector(viewModelFactoryProvider, storeProvider, locationClientProvider, routeServiceProvider);
  }

  @Override
  public void injectMembers(DirectionsFragment instance) {
    // The base class's factory is set first, then the subclass fields. If a provider throws, the
    // fields later in this sequence keep their earlier values.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectStore(instance, storeProvider.get());
    injectLocationClient(instance, locationClientProvider.get());
    // The route service is fetched last, so any work this provider does to build it, such as
    // resolving a Context and an ExposureApi, runs after the other three fields are already set.
    injectRouteService(instance, routeServiceProvider.get());
  }

  public static void injectStore(DirectionsFragment instance, Store store) {
    instance.store = store;
  }

  public static void injectLocationClient(DirectionsFragment instance,
      FusedLocationProviderClient locationClient) {
    instance.locationClient = locationClient;
  }

  /**
   * The parameter and field are named routeService, but the type is RoutesService, so any
   * implementation of that type can be stored here.
   */
  public static void injectRouteService(DirectionsFragment instance, RoutesService routeService) {
    instance.routeService = routeService;
  }
}
