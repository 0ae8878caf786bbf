/*
 * Registers StepsFragment by binding StepsFragmentSubcomponent.Factory into the class-keyed
 * AndroidInjector factory map under StepsFragment.class. The @FragmentScope subcomponent installs
 * no modules, so all its bindings come from the enclosing activity and root components, and the
 * private constructor keeps this abstract module from being instantiated.
 */
package com.zalrevan.sarajevo.di;

import com.zalrevan.sarajevo.map.directions.StepsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent.class)
public abstract class FragmentBuildersModule_ContributeStepsFragment {
  private FragmentBuildersModule_ContributeStepsFragment() {}

  @Binds
  @IntoMap
  @ClassKey(StepsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      StepsFragmentSubcomponent.Factory builder);

  @FragmentScope
  @Subcomponent
  public interface StepsFragmentSubcomponent extends AndroidInjector<StepsFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<StepsFragment> {}
  }
}
