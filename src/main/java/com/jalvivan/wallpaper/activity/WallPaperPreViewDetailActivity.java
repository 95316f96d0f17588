/*
 * BaseActivity subclass whose only behaviour is returning the activity_wall_paper_pre_view_detail
 * layout id from getLayoutId.
 */
package com.jalvivan.wallpaper.activity;

import com.jalvivan.wallpaper.R;

/**
 * Both setup hooks are empty.
 */
public class WallPaperPreViewDetailActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wall_paper_pre_view_detail;
    }

    @Override
    protected void initTitleBar() {

    }
}
