/*
 * Registers MapFragment by binding MapFragmentSubcomponent.Factory into the class-keyed
 * AndroidInjector factory map under MapFragment.class. The subcomponent installs no modules, so
 * everything MapFragment receives comes from the enclosing components, and the private constructor
 * keeps this abstract module from ever being instantiated.
 */
package com.zalrevan.sarajevo.di;

import com.zalrevan.sarajevo.map.MapFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeMapFragment {
  private FragmentBuildersModule_ContributeMapFragment() {}

  @Binds
  @IntoMap
  @ClassKey(MapFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MapFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface MapFragmentSubcomponent extends AndroidInjector<MapFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<MapFragment> {}
  }
}
