/*
 * Builds the application component from an AppModule supplied through the Builder, which rejects
 * null and requires the module before build. getContext reads the module's binding through a
 * DoubleCheck wrapper, so the MyApplication held by the module is fetched once and then returned
 * on every later call.
 */
package com.jalvivan.wallpaper.dragger.component;

import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.dragger.module.AppModule;
import com.jalvivan.wallpaper.dragger.module.AppModule_ProvideApplicationContextFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<MyApplication> provideApplicationContextProvider;

  private DaggerAppComponent(AppModule appModuleParam) {

    initialize(appModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final AppModule appModuleParam) {
    // DoubleCheck matches the Singleton scope: the module's provide method runs once per
    // component.
    this.provideApplicationContextProvider = DoubleCheck.provider(AppModule_ProvideApplicationContextFactory.create(appModuleParam));
  }

  @Override
  public MyApplication getContext() {
    return provideApplicationContextProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(appModule);
    }
  }
}
