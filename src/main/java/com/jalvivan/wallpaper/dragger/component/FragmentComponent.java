/*
 * Same pattern for HomeFragment and MineFragment, with FragmentModule supplying the host activity;
 * any other fragment needs its own inject method.
 */
package com.jalvivan.wallpaper.dragger.component;

import android.app.Activity;

import com.jalvivan.wallpaper.dragger.FragmentScope;
import com.jalvivan.wallpaper.dragger.module.FragmentModule;
import com.jalvivan.wallpaper.fragment.HomeFragment;
import com.jalvivan.wallpaper.fragment.MineFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = AppComponent.class, modules = FragmentModule.class)
public interface FragmentComponent {
    Activity getActivity();

    void inject(HomeFragment fragment);

    void inject(MineFragment fragment);
}
