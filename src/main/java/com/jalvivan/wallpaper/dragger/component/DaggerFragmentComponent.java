/*
 * Implements FragmentComponent the same way as the activity component: the Builder takes a
 * FragmentModule and an AppComponent, rejects nulls and requires both before build. The module's
 * Activity is cached behind a DoubleCheck provider, so getActivity returns one instance per
 * component. The inject overloads for HomeFragment and MineFragment set no members, so calling
 * them has no effect on the fragment.
 */
package com.jalvivan.wallpaper.dragger.component;

import android.app.Activity;

import com.jalvivan.wallpaper.dragger.module.FragmentModule;
import com.jalvivan.wallpaper.dragger.module.FragmentModule_ProvideActivityFactory;
import com.jalvivan.wallpaper.fragment.HomeFragment;
import com.jalvivan.wallpaper.fragment.MineFragment;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFragmentComponent implements FragmentComponent {
  private Provider<Activity> provideActivityProvider;

  private DaggerFragmentComponent(FragmentModule fragmentModuleParam, AppComponent appComponentParam) {

    initialize(fragmentModuleParam, appComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final FragmentModule fragmentModuleParam, final AppComponent appComponentParam) {
    // The module's provide method runs lazily, on the first getActivity call, not while the
    // component is constructed.
    this.provideActivityProvider = DoubleCheck.provider(FragmentModule_ProvideActivityFactory.create(fragmentModuleParam));
  }

  @Override
  public Activity getActivity() {
    return provideActivityProvider.get();
  }

  @Override
  public void inject(HomeFragment fragment) {
  }

  @Override
  public void inject(MineFragment fragment) {
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private AppComponent appComponent;

    private Builder() {
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public FragmentComponent build() {
      // Throws IllegalStateException if either part was never set.
      Preconditions.checkBuilderRequirement(fragmentModule, FragmentModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerFragmentComponent(fragmentModule, appComponent);
    }
  }
}
