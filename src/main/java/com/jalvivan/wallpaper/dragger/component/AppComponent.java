/*
 * Declares the application-wide singleton component, built from AppModule, whose one accessor
 * hands out the MyApplication instance qualified as the Application context.
 */
package com.jalvivan.wallpaper.dragger.component;

import com.jalvivan.wallpaper.MyApplication;
import com.jalvivan.wallpaper.dragger.ContextLife;
import com.jalvivan.wallpaper.dragger.module.AppModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {
    @ContextLife("Application")
    MyApplication getContext();//提供App的Context
}
