/*
 * Injects a MainActivity by taking one value from each of three providers and writing it straight
 * into the activity's fields. It reuses BaseActivity_MembersInjector's static setters for the two
 * inherited fields. The constructor and create only keep the providers, so nothing is fetched
 * until injectMembers runs. Each call asks every provider again.
 */
package com.zalrevan.sarajevo;

import androidx.lifecycle.ViewModelProvider;

import com.zalrevan.sarajevo.base.BaseActivity_MembersInjector;
import com.zalrevan.sarajevo.store.Store;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the BaseActivity fields first, then MainActivity's store.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  private final Provider<Store> storeProvider;

  public MainActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<Store> storeProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.storeProvider = storeProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<Store> storeProvider) {
    return new MainActivity_MembersInjector(viewModelFactoryProvider, dispatchingAndroidInjectorProvider, storeProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The inherited fields go first, in the order BaseActivity_MembersInjector uses, and store
    // goes last.
    BaseActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    injectStore(instance, storeProvider.get());
  }

  /**
   * Static, so a caller holding a store can set the field without an injector instance; it writes
   * the lateinit field directly, after which MainActivity can read it.
   */
  public static void injectStore(MainActivity instance, Store store) {
    instance.store = store;
  }
}
