/*
 * Abstract activity whose onCreate only runs the superclass setup and then sets activity_test as
 * its content view; subclasses inherit the protected isLogin flag.
 */
package com.jalvivan.wallpaper.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvivan.wallpaper.R;

public abstract class TestActivity extends AppCompatActivity {
    protected  boolean isLogin;
    private AlertDialog basicProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

}
