/*
 * Builds the app's dependency graph from one Application: Builder checks that it was given, the
 * root component wires shared providers in initialize, and SarajevoApplication receives a
 * DispatchingAndroidInjector keyed by MainActivity and GoogleRoutesService. Each MainActivity gets
 * a child component that can also inject MapFragment, DirectionsFragment and StepsFragment,
 * reaching the root's providers through DaggerSarajevoComponent.this. Context, Store,
 * FusedLocationProviderClient and ViewModelFactory are wrapped in DoubleCheck, so all injections
 * from one root component share one instance of each. initialize must finish before any inject
 * call, because every injector reads the provider fields it sets.
 */
package com.zalrevan.sarajevo.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.zalrevan.sarajevo.MainActivity;
import com.zalrevan.sarajevo.MainActivity_MembersInjector;
import com.zalrevan.sarajevo.SarajevoApplication;
import com.zalrevan.sarajevo.SarajevoApplication_MembersInjector;
import com.zalrevan.sarajevo.base.BaseActivity_MembersInjector;
import com.zalrevan.sarajevo.base.BaseFragment_MembersInjector;
import com.zalrevan.sarajevo.base.ViewModelFactory;
import com.zalrevan.sarajevo.base.ViewModelFactory_Factory;
import com.zalrevan.sarajevo.map.MapFragment;
import com.zalrevan.sarajevo.map.MapFragment_MembersInjector;
import com.zalrevan.sarajevo.map.MapViewModel;
import com.zalrevan.sarajevo.map.MapViewModel_Factory;
import com.zalrevan.sarajevo.map.directions.DirectionsFragment;
import com.zalrevan.sarajevo.map.directions.DirectionsFragment_MembersInjector;
import com.zalrevan.sarajevo.map.directions.DirectionsModule;
import com.zalrevan.sarajevo.map.directions.DirectionsModule_ProvideExposureApiFactory;
import com.zalrevan.sarajevo.map.directions.DirectionsModule_ProvideRoutesServiceFactory;
import com.zalrevan.sarajevo.map.directions.ExposureApi;
import com.zalrevan.sarajevo.map.directions.GoogleRoutesService;
import com.zalrevan.sarajevo.map.directions.RoutesService;
import com.zalrevan.sarajevo.map.directions.StepsFragment;
import com.zalrevan.sarajevo.map.directions.StepsFragment_MembersInjector;
import com.zalrevan.sarajevo.store.Store;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class DaggerSarajevoComponent implements SarajevoComponent {
  /**
   * Maps each ViewModel class to its provider; MapViewModel is the only key, so ViewModelFactory
   * can find no other class here.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * DoubleCheck-wrapped, so every activity and fragment injected by this graph receives the same
   * ViewModelFactory object.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * One Store built lazily from contextProvider and shared by MainActivity, MapFragment,
   * DirectionsFragment and StepsFragment.
   */
  private Provider<Store> providesStoreProvider;

  /**
   * One location client, built from the shared Context on first get and handed to both MapFragment
   * and DirectionsFragment.
   */
  private Provider<FusedLocationProviderClient> providesFusedLocationProviderClientProvider;

  /**
   * InstanceFactory returns the exact Application given to the Builder on every get.
   */
  private Provider<Application> applicationProvider;

  /**
   * Context from SarajevoModule.context(application), computed once; the Store, the location
   * client and each DirectionsFragment's RoutesService all read it.
   */
  private Provider<Context> contextProvider;

  /**
   * Not cached: each get returns a new MainActivitySubcomponentFactory, which holds no state of
   * its own.
   */
  private Provider<ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory>
      mainActivitySubcomponentFactoryProvider;

  private Provider<ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent.Factory>
      googleRoutesServiceSubcomponentFactoryProvider;

  /**
   * Private so that a component exists only through Builder.build, after the Application has been
   * checked.
   */
  private DaggerSarajevoComponent(SarajevoModule sarajevoModule, Application applicationParam) {
    initialize(sarajevoModule, applicationParam);
  }

  public static SarajevoComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Two entries, one per injectable root type; the raw Provider casts let providers of differently
   * typed factories share the map's value type. The map is rebuilt on each call, but its values
   * are always the same provider fields.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder
        .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2)
        .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
        .put(GoogleRoutesService.class, (Provider) googleRoutesServiceSubcomponentFactoryProvider)
        .build();
  }

  /**
   * The empty string-keyed map leaves the class map as the only lookup, so an object whose class
   * is not one of the two keys (a fragment, say) finds no factory in this injector.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory
        .newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
            Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final SarajevoModule sarajevoModule, final Application applicationParam) {
    this.mainActivitySubcomponentFactoryProvider =
        new Provider<ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory>() {
          @Override
          public ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory get() {
            return new MainActivitySubcomponentFactory();
          }
        };
    this.googleRoutesServiceSubcomponentFactoryProvider =
        new Provider<ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent.Factory>() {
          @Override
          public ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent.Factory get() {
            return new GoogleRoutesServiceSubcomponentFactory();
          }
        };
    // Sized for its single entry; MapViewModel_Factory.create() needs no dependencies.
    this.mapOfClassOfAndProviderOfViewModelProvider =
        MapProviderFactory
            .<Class<? extends ViewModel>, ViewModel>builder(1)
            .put(MapViewModel.class, (Provider) MapViewModel_Factory.create())
            .build();
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            ViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    this.applicationProvider = InstanceFactory.create(applicationParam);
    this.contextProvider =
        DoubleCheck.provider(
            SarajevoModule_ContextFactory.create(sarajevoModule, applicationProvider));
    this.providesStoreProvider =
        DoubleCheck.provider(
            SarajevoModule_ProvidesStoreFactory.create(sarajevoModule, contextProvider));
    this.providesFusedLocationProviderClientProvider =
        DoubleCheck.provider(
            SarajevoModule_ProvidesFusedLocationProviderClientFactory.create(
                sarajevoModule, contextProvider));
  }

  @Override
  public void inject(SarajevoApplication app) {
    // Sets only the dispatching injector, built fresh over the two-entry map on each call.
    injectSarajevoApplication(app);
  }

  private SarajevoApplication injectSarajevoApplication(SarajevoApplication instance) {
    SarajevoApplication_MembersInjector.injectDispatchingAndroidInjector(
        instance, getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * Each MainActivity gets its own child component; a null activity makes checkNotNull throw a
   * NullPointerException before anything is built.
   */
  private final class MainActivitySubcomponentFactory
      implements ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent.Factory {
    @Override
    public ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent create(MainActivity activity) {
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Same pattern for GoogleRoutesService: one child component per service, and a null service is
   * rejected.
   */
  private final class GoogleRoutesServiceSubcomponentFactory
      implements ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent.Factory {
    @Override
    public ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent create(GoogleRoutesService service) {
      Preconditions.checkNotNull(service);
      return new GoogleRoutesServiceSubcomponentImpl(service);
    }
  }

  /**
   * Child component for one MainActivity: it keeps three fragment factory providers and borrows
   * every other binding from the enclosing root instance.
   */
  private final class MainActivitySubcomponentImpl
      implements ActivityBuildersModule_ContributeMainActivity.MainActivitySubcomponent {
    private Provider<FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent.Factory>
        mapFragmentSubcomponentFactoryProvider;

    private Provider<FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent.Factory>
        directionsFragmentSubcomponentFactoryProvider;

    private Provider<FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent.Factory>
        stepsFragmentSubcomponentFactoryProvider;

    @SuppressWarnings("unchecked")
    private MainActivitySubcomponentImpl(MainActivity activity) {
      // Runs initialize so the fragment factory fields are set before inject or the injector map
      // can read them.
      initialize(activity);
    }

    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // Five entries: the root's two keys plus the three fragment classes, so the activity's
      // injector covers everything the application's injector does and the fragments as well.
      return MapBuilder
          .<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(5)
          .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
          .put(GoogleRoutesService.class, (Provider) googleRoutesServiceSubcomponentFactoryProvider)
          .put(MapFragment.class, (Provider) mapFragmentSubcomponentFactoryProvider)
          .put(DirectionsFragment.class, (Provider) directionsFragmentSubcomponentFactoryProvider)
          .put(StepsFragment.class, (Provider) stepsFragmentSubcomponentFactoryProvider)
          .build();
    }

    private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory
          .newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
              Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final MainActivity activity) {
      // As at the root, each get makes a new stateless factory; only the subcomponents those
      // factories create carry state.
      this.mapFragmentSubcomponentFactoryProvider =
          new Provider<FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent.Factory>() {
            @Override
            public FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent.Factory get() {
              return new MapFragmentSubcomponentFactory();
            }
          };
      this.directionsFragmentSubcomponentFactoryProvider =
          new Provider<FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent.Factory>() {
            @Override
            public FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent.Factory get() {
              return new DirectionsFragmentSubcomponentFactory();
            }
          };
      this.stepsFragmentSubcomponentFactoryProvider =
          new Provider<FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent.Factory>() {
            @Override
            public FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent.Factory get() {
              return new StepsFragmentSubcomponentFactory();
            }
          };
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // ViewModelFactory and the dispatching injector go through BaseActivity's injector, then the
      // shared Store through MainActivity's own; a new DispatchingAndroidInjector is built on
      // every call.
      BaseActivity_MembersInjector.injectViewModelFactory(
          instance,
          DaggerSarajevoComponent.this.viewModelFactoryProvider.get());
      BaseActivity_MembersInjector.injectDispatchingAndroidInjector(
          instance, getDispatchingAndroidInjectorOfObject());
      MainActivity_MembersInjector.injectStore(
          instance,
          DaggerSarajevoComponent.this.providesStoreProvider.get());
      return instance;
    }

    private final class MapFragmentSubcomponentFactory
        implements FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent.Factory {
      @Override
      public FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent create(MapFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new MapFragmentSubcomponentImpl(fragment);
      }
    }

    private final class DirectionsFragmentSubcomponentFactory
        implements FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent.Factory {
      @Override
      public FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent create(DirectionsFragment fragment) {
        Preconditions.checkNotNull(fragment);
        // A new DirectionsModule per fragment, so each DirectionsFragment subcomponent holds its
        // own ExposureApi and RoutesService instead of sharing the root's.
        return new DirectionsFragmentSubcomponentImpl(new DirectionsModule(), fragment);
      }
    }

    private final class StepsFragmentSubcomponentFactory
        implements FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent.Factory {
      @Override
      public FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent create(StepsFragment fragment) {
        Preconditions.checkNotNull(fragment);
        return new StepsFragmentSubcomponentImpl(fragment);
      }
    }

    /**
     * Holds no state and ignores the fragment argument; all three members injected below come from
     * the root component.
     */
    private final class MapFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeMapFragment.MapFragmentSubcomponent {
      private MapFragmentSubcomponentImpl(MapFragment fragment) {
      }

      @Override
      public void inject(MapFragment fragment) {
        injectMapFragment(fragment);
      }

      private MapFragment injectMapFragment(MapFragment instance) {
        // Sets ViewModelFactory, Store and location client, all as root-wide single instances.
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance,
            DaggerSarajevoComponent.this.viewModelFactoryProvider.get());
        MapFragment_MembersInjector.injectStore(
            instance,
            DaggerSarajevoComponent.this.providesStoreProvider.get());
        MapFragment_MembersInjector.injectLocationClient(
            instance,
            DaggerSarajevoComponent.this.providesFusedLocationProviderClientProvider.get());
        return instance;
      }
    }

    /**
     * Holds the two bindings scoped to this one DirectionsFragment; they live as long as this
     * subcomponent does.
     */
    private final class DirectionsFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeDirectionsFragment.DirectionsFragmentSubcomponent {
      private Provider<ExposureApi> provideExposureApiProvider;

      private Provider<RoutesService> provideRoutesServiceProvider;

      @SuppressWarnings("unchecked")
      private DirectionsFragmentSubcomponentImpl(DirectionsModule directionsModule, DirectionsFragment fragment) {
        initialize(directionsModule, fragment);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final DirectionsModule directionsModule, final DirectionsFragment fragment) {
        this.provideExposureApiProvider =
            DoubleCheck.provider(DirectionsModule_ProvideExposureApiFactory.create(directionsModule));
        this.provideRoutesServiceProvider =
            DoubleCheck.provider(
                DirectionsModule_ProvideRoutesServiceFactory.create(
                    directionsModule, contextProvider, provideExposureApiProvider));
      }

      @Override
      public void inject(DirectionsFragment fragment) {
        injectDirectionsFragment(fragment);
      }

      /**
       * The first get on provideRoutesServiceProvider builds the RoutesService from the shared
       * Context and this subcomponent's ExposureApi; later calls return the same object.
       */
      private DirectionsFragment injectDirectionsFragment(DirectionsFragment instance) {
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance,
            DaggerSarajevoComponent.this.viewModelFactoryProvider.get());
        DirectionsFragment_MembersInjector.injectStore(
            instance,
            DaggerSarajevoComponent.this.providesStoreProvider.get());
        DirectionsFragment_MembersInjector.injectLocationClient(
            instance,
            DaggerSarajevoComponent.this.providesFusedLocationProviderClientProvider.get());
        DirectionsFragment_MembersInjector.injectRouteService(instance, provideRoutesServiceProvider.get());
        return instance;
      }
    }

    private final class StepsFragmentSubcomponentImpl
        implements FragmentBuildersModule_ContributeStepsFragment.StepsFragmentSubcomponent {
      private StepsFragmentSubcomponentImpl(StepsFragment fragment) {
      }

      @Override
      public void inject(StepsFragment fragment) {
        injectStepsFragment(fragment);
      }

      /**
       * StepsFragment receives only ViewModelFactory and Store; it gets no location client and no
       * RoutesService.
       */
      private StepsFragment injectStepsFragment(StepsFragment instance) {
        BaseFragment_MembersInjector.injectViewModelFactory(
            instance,
            DaggerSarajevoComponent.this.viewModelFactoryProvider.get());
        StepsFragment_MembersInjector.injectStore(
            instance,
            DaggerSarajevoComponent.this.providesStoreProvider.get());
        return instance;
      }
    }
  }

  /**
   * inject sets no members on the service, so dispatching a GoogleRoutesService through this
   * component succeeds and leaves the service unchanged.
   */
  private final class GoogleRoutesServiceSubcomponentImpl
      implements ServiceBuilderModule_ContributeGoogleRoutesService$app_release.GoogleRoutesServiceSubcomponent {
    private GoogleRoutesServiceSubcomponentImpl(GoogleRoutesService service) {
    }

    @Override
    public void inject(GoogleRoutesService service) {
    }
  }

  /**
   * The Application is the only required input; SarajevoModule is made fresh in build rather than
   * supplied by the caller.
   */
  private static final class Builder implements SarajevoComponent.Builder {
    private Application application;

    @Override
    public Builder application(Application application) {
      // A null Application is rejected here, at the call that passes it, not later in build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public SarajevoComponent build() {
      // Throws IllegalStateException if application(...) was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerSarajevoComponent(new SarajevoModule(), application);
    }
  }
}
