/*
 * Supplies the FusedLocationProviderClient by passing the Context from contextProvider to
 * SarajevoModule.providesFusedLocationProviderClient on every get. No caching happens here; the
 * root component wraps this factory in DoubleCheck, so MapFragment and DirectionsFragment share
 * one client.
 */
package com.zalrevan.sarajevo.di;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SarajevoModule_ProvidesFusedLocationProviderClientFactory
    implements Factory<FusedLocationProviderClient> {
  private final SarajevoModule module;

  private final Provider<Context> contextProvider;

  public SarajevoModule_ProvidesFusedLocationProviderClientFactory(
      SarajevoModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return providesFusedLocationProviderClient(module, contextProvider.get());
  }

  public static SarajevoModule_ProvidesFusedLocationProviderClientFactory create(
      SarajevoModule module, Provider<Context> contextProvider) {
    return new SarajevoModule_ProvidesFusedLocationProviderClientFactory(module, contextProvider);
  }

  public static FusedLocationProviderClient providesFusedLocationProviderClient(
      SarajevoModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.providesFusedLocationProviderClient(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
