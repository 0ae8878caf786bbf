/*
 * Keeps one provider, and on injectMembers takes its value and writes it into the application's
 * dispatchingAndroidInjector, which androidInjector() then returns. The application does this in
 * its onCreate, before any activity is injected through it. Reading the lateinit field before that
 * throws.
 */
package com.zalrevan.sarajevo;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Fills the application's dispatching injector, through which activities are injected.
 */
public final class SarajevoApplication_MembersInjector implements MembersInjector<SarajevoApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  public SarajevoApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<SarajevoApplication> create(
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider) {
    return new SarajevoApplication_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(SarajevoApplication instance) {
    // The provider is asked on each injection, not when the injector is built.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(SarajevoApplication instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
