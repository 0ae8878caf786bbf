/*
 * Supplies the Store by calling SarajevoModule.providesStore with the Context taken from
 * contextProvider on every get. This factory keeps no instance; the root component's DoubleCheck
 * wrapper ensures the activity and all three fragments receive the same Store.
 */
package com.zalrevan.sarajevo.di;

import android.content.Context;

import com.zalrevan.sarajevo.store.Store;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SarajevoModule_ProvidesStoreFactory implements Factory<Store> {
  private final SarajevoModule module;

  private final Provider<Context> contextProvider;

  public SarajevoModule_ProvidesStoreFactory(
      SarajevoModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Store get() {
    return providesStore(module, contextProvider.get());
  }

  public static SarajevoModule_ProvidesStoreFactory create(
      SarajevoModule module, Provider<Context> contextProvider) {
    return new SarajevoModule_ProvidesStoreFactory(module, contextProvider);
  }

  /**
   * A null Store from the module throws a NullPointerException here rather than reaching any
   * injected class.
   */
  public static Store providesStore(SarajevoModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.providesStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
