/*
 * Shows a fixed layout with no setup of its own; its one action, onViewClick, closes the screen
 * when the clicked view is the back icon.
 */
package com.jalvivan.wallpaper.activity;

import android.view.View;

import com.jalvivan.wallpaper.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {

    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }
    }
}
