/*
 * Fills a MapFragment's injected fields from three providers. injectMembers calls get() once on
 * each provider and hands the results on in a fixed order: first the view-model factory, through
 * BaseFragment_MembersInjector, then the Store, then the FusedLocationProviderClient. The static
 * inject methods are the only places that write the fragment's own fields, so other callers can
 * set just one of them.
 */
package com.zalrevan.sarajevo.map;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.zalrevan.sarajevo.base.BaseFragment_MembersInjector;
import com.zalrevan.sarajevo.store.Store;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapFragment_MembersInjector implements MembersInjector<MapFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Store> storeProvider;

  private final Provider<FusedLocationProviderClient> locationClientProvider;

  public MapFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Store> storeProvider,
      Provider<FusedLocationProviderClient> locationClientProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.storeProvider = storeProvider;
    this.locationClientProvider = locationClientProvider;
  }

  public static MembersInjector<MapFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<Store> storeProvider,
      Provider<FusedLocationProviderClient> locationClientProvider) {
    return new MapFragment_MembersInjector(viewModelFactoryProvider, storeProvider, locationClientProvider);
  }

  @Override
  public void injectMembers(MapFragment instance) {
    // The inherited factory field is set before the fields declared on MapFragment. Each
    // injectMembers call queries every provider again, so injecting the same fragment twice
    // replaces all three values with whatever the providers return the second time.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectStore(instance, storeProvider.get());
    injectLocationClient(instance, locationClientProvider.get());
  }

  public static void injectStore(MapFragment instance, Store store) {
    // This is a direct field write, so the field must be reachable from this package, and a null
    // store is stored as given.
    instance.store = store;
  }

  public static void injectLocationClient(MapFragment instance,
      FusedLocationProviderClient locationClient) {
    // Like injectStore, this writes the field directly and does no null check.
    instance.locationClient = locationClient;
  }
}
