/*
 * Registers GoogleRoutesService by binding GoogleRoutesServiceSubcomponent.Factory into the
 * class-keyed AndroidInjector factory map under GoogleRoutesService.class. Unlike the fragment
 * subcomponents, this one carries no scope annotation and installs no modules, and the private
 * constructor keeps this abstract module from being instantiated.
 */
package com.zalrevan.sarajevo.di;

import com.zalrevan.sarajevo.map.directions.GoogleRoutesService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent.class)
public abstract class ServiceBuilderModule_ContributeGoogleRoutesService$app_release {
  private ServiceBuilderModule_ContributeGoogleRoutesService$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(GoogleRoutesService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GoogleRoutesServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface GoogleRoutesServiceSubcomponent extends AndroidInjector<GoogleRoutesService> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<GoogleRoutesService> {}
  }
}
