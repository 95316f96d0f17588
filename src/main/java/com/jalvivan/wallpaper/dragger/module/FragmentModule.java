/*
 * Provides the fragment's host activity by calling getActivity when asked, which returns null
 * while the fragment is not attached; the generated factory rejects that null.
 */
package com.jalvivan.wallpaper.dragger.module;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.jalvivan.wallpaper.dragger.FragmentScope;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentModule {
    private final Fragment mFragment;

    public FragmentModule(Fragment fragment) {
        this.mFragment = fragment;
    }

    @Provides
    @FragmentScope
    Activity provideActivity() {
        return mFragment.getActivity();
    }
}
