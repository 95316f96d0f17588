package com.jalvivan.wallpaper.activity;

/**
 * getLayoutId returns 0, and both setup hooks are empty.
 */
public class WallPaperPreViewDetailActivity extends BaseActivity {
    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initTitleBar() {

    }
}
