/*
 * Fills a StepsFragment with a view-model factory and a Store. Unlike the map and directions
 * injectors, it takes no location client and no route service. injectMembers calls get() once on
 * each provider and sets the inherited factory through BaseFragment_MembersInjector before the
 * Store.
 */
package com.zalrevan.sarajevo.map.directions;

import androidx.lifecycle.ViewModelProvider;

import com.zalrevan.sarajevo.base.BaseFragment_MembersInjector;
import com.zalrevan.sarajevo.store.Store;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StepsFragment_MembersInjector implements MembersInjector<StepsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<Store> storeProvider;

  public StepsFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<Store> storeProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<StepsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<Store> storeProvider) {
    return new StepsFragment_MembersInjector(viewModelFactoryProvider, storeProvider);
  }

  @Override
  public void injectMembers(StepsFragment instance) {
    // The base class field is set first, as in the other fragment injectors, so the inherited part
    // is filled before StepsFragment's own field.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectStore(instance, storeProvider.get());
  }

  public static void injectStore(StepsFragment instance, Store store) {
    // This is a direct field write with no null check, so a null Store from the provider is stored
    // as given.
    instance.store = store;
  }
}
