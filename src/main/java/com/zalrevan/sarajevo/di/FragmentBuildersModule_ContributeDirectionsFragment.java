/*
 * Registers DirectionsFragment with the activity's injector map: the @Binds @IntoMap method puts
 * DirectionsFragmentSubcomponent.Factory under the DirectionsFragment class key. The subcomponent
 * installs DirectionsModule, and its @FragmentScope makes that module's scoped bindings last one
 * subcomponent per fragment. The private constructor blocks instantiation of a module whose only
 * method is abstract.
 */
package com.zalrevan.sarajevo.di;

import com.zalrevan.sarajevo.map.directions.DirectionsFragment;
import com.zalrevan.sarajevo.map.directions.DirectionsModule;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeDirectionsFragment {
  private FragmentBuildersModule_ContributeDirectionsFragment() {}

  @Binds
  @IntoMap
  @ClassKey(DirectionsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DirectionsFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent(modules = DirectionsModule.class)
  public interface DirectionsFragmentSubcomponent extends AndroidInjector<DirectionsFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<DirectionsFragment> {}
  }
}
