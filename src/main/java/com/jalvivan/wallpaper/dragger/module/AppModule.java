/*
 * Supplies the MyApplication passed at construction as the Singleton, Application-qualified
 * binding read by AppComponent; the provider returns that stored instance unchanged on every call.
 */
package com.jalvivan.wallpaper.dragger.module;

import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.dragger.ContextLife;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
    private final MyApplication application;

    public AppModule(MyApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    @ContextLife("Application")
    MyApplication provideApplicationContext() {
        return application;
    }
}
