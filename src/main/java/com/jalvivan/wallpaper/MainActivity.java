/*
 * Hosts the app's three main tabs, but builds them only after a login succeeds. Once BaseActivity
 * has set the layout and called initView, a zero-delay post reads the cached User, fills in the
 * login fields its login type calls for and sends the login request. When the token arrives it is
 * cached. Then, on the UI thread, the three fragments are added to one container and hidden, and
 * the radio buttons are wired so each one shows its fragment and hides the other two.
 * initFrameLayout has to run before initRadioButton, because checking the first button at once
 * shows a fragment that must already exist.
 */
package com.jalvivan.wallpaper;

import android.os.Handler;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.jalvivan.wallpaper.activity.BaseActivity;
import com.jalvivan.wallpaper.bean.User;
import com.jalvivan.wallpaper.fragment.CategoryFragment;
import com.jalvivan.wallpaper.fragment.HomeFragment;
import com.jalvivan.wallpaper.fragment.MineFragment;
import com.jalvivan.wallpaper.netUtil.Constants;
import com.jalvivan.wallpaper.netUtil.NetCallback;
import com.jalvivan.wallpaper.netUtil.NetUtils;
import com.jalvivan.wallpaper.util.PhoneUtil;

public class MainActivity extends BaseActivity {

    private RadioButton rbFenlei;
    private RadioButton rbHomepage;
    private RadioButton rbMine;
    /**
     * The three fragment fields stay null until a login succeeds, so getHomeFragment returns null
     * before then.
     */
    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private MineFragment mineFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initTitleBar() {

    }

    /**
     * Runs from BaseActivity.onCreate after the layout is set; the screen has no tabs until the
     * login started here answers.
     */
    @Override
    protected void initView() {
        init();
    }

    /**
     * Adds all three fragments to the same container in one transaction and hides them all,
     * leaving the choice of visible tab to the radio buttons.
     */
    private void initFrameLayout() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragments restored with a recreated activity make way for the ones added here.
        for (Fragment old : fm.getFragments()) {
            transaction.remove(old);
        }
        homeFragment = new HomeFragment();
        transaction.add(R.id.frame_layout, homeFragment);
        categoryFragment = new CategoryFragment();
        mineFragment = new MineFragment();
        transaction.add(R.id.frame_layout, categoryFragment)
                .add(R.id.frame_layout, mineFragment);
        transaction.hide(homeFragment)
                .hide(mineFragment)
                .hide(categoryFragment)
                .commit();
    }

    /**
     * Each listener acts only when its button turns checked and ignores the call with false. The
     * show and the two hides go in three separately committed transactions, which the fragment
     * manager runs in the order they were committed.
     */
    private void initRadioButton() {
        FragmentManager fm = getSupportFragmentManager();
        rbFenlei = findViewById(R.id.rb_fen_lei);
        rbFenlei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    fm.beginTransaction().show(categoryFragment).commit();
                    fm.beginTransaction().hide(homeFragment).commit();
                    fm.beginTransaction().hide(mineFragment).commit();
                }
            }
        });
        rbHomepage = findViewById(R.id.rb_homepage);
        rbHomepage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    fm.beginTransaction().show(homeFragment).commit();
                    fm.beginTransaction().hide(categoryFragment).commit();
                    fm.beginTransaction().hide(mineFragment).commit();
                }
            }
        });
        rbMine = findViewById(R.id.rb_mine);
        rbMine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    fm.beginTransaction().show(mineFragment).commit();
                    fm.beginTransaction().hide(categoryFragment).commit();
                    fm.beginTransaction().hide(homeFragment).commit();
                }
            }
        });
        // When this changes the button's state, its listener shows the category fragment, so that
        // tab is the first one seen.
        rbFenlei.setChecked(true);
    }

    public HomeFragment getHomeFragment() {
        return homeFragment;
    }

    private void init() {
        // The handler is built on the thread running onCreate and queues the runnable behind the
        // current work, so the cache read and the login start after onCreate returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                User user = User.readCache(MainActivity.this);
                int loginType = user.getLoginType();
                // Types -1 and 2 become a device login keyed by PhoneUtil.getUniqueID. Types 3 and
                // 4 keep their stored union info and only get the app id. Any other value is sent
                // as cached. For example, a cached type 4 goes out as type 4 with
                // Constants.WX_APP_ID.
                switch (loginType) {
                    case -1:
                    case 2:
                        // no cached login or device login: log in with the device id
                        user.setAppId(Constants.WX_APP_ID);
                        user.setLoginType(2);
                        user.setUnionInfo(PhoneUtil.getUniqueID(MainActivity.this));
                        break;
                    case 3:
                    case 4:
                        user.setAppId(Constants.WX_APP_ID);
                        break;
                }
                login(user);
            }
        }, 0);
    }

    private void login(final User user) {
        JSONObject param = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        param.put("appId", user.getAppId());
        param.put("type", user.getLoginType());
        param.put("nickName", user.getNickname());
        param.put("unionInfo", user.getUnionInfo());

        jsonObject.put("param", param);
        NetUtils.postForLogin(Constants.login, jsonObject.toString(), new NetCallback() {
            @Override
            public void parse(Object object) {
                // The callback's object is taken to be the token string; it is cached before the
                // UI step, so it is kept even if the screen is gone by then.
                String token = (String) object;
                user.setToken(token);
                user.writeCache(MainActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A screen that was closed or rebuilt before the answer came adds no tabs.
                        if (isDestroyed()) {
                            return;
                        }
                        initFrameLayout();
                        initRadioButton();
                        // Set after initRadioButton so rbFenlei exists: a first-level tag click on
                        // the home tab switches to the category tab.
                        homeFragment.setOnFirstLevelTagClickListener(new HomeFragment.OnFirstLevelTagClickListener() {
                            @Override
                            public void onTagClick(int position) {
                                rbFenlei.setChecked(true);
                            }
                        });
                        // The mine tab's go-home request checks the home radio button, whose
                        // listener then switches the fragments.
                        mineFragment.setOnGoHomeListener(new MineFragment.OnGoHomeListener() {
                            @Override
                            public void goHome() {
                                rbHomepage.setChecked(true);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(final int code, final String message) {
                // On failure the tabs are never built, and the screen shows only a short toast
                // with the code and message run together.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "login,onError=" + code + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }
}
