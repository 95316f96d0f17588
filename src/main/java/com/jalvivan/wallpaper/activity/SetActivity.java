/*
 * Settings screen with a back button and two account actions that do the same thing. Each resets
 * the shared User to the guest type (login type 2), with the device's unique ID as union info,
 * caches it and finishes with RESULT_OK. A user already of type 2 never sees those two actions.
 */
package com.jalvivan.wallpaper.activity;

import android.view.View;

import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.util.PhoneUtil;

/**设置界面
 */
public class SetActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void initView() {
        // Type 2 is the guest type that both logout paths below set.
        if (User.getInstance().getLoginType() == 2) {//游客
            findViewById(R.id.tv_logout).setVisibility(View.GONE);//注销登录
            findViewById(R.id.tv_destroy).setVisibility(View.GONE);//注销账号
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_back:
                finish();
                break;

            case R.id.tv_destroy://注销账号
            case R.id.tv_logout://注销登录
                User user = User.getInstance();
                user.setLoginType(2);//未登录,游客身份
                user.setUnionInfo(PhoneUtil.getUniqueID(this));
                user.writeCache(this);
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
